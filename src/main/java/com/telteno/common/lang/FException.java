/*
 * Keeps the plain message in Throwable and the localized one apart; getLocalizedMessage falls back
 * to the plain message when none was given, so callers can read either. The two shorter
 * constructors pass a null cause.
 */
package com.telteno.common.lang;

/**
 * Checked exception that can carry a localized message beside its plain one.
 */
public class FException extends Exception {
	private static final long serialVersionUID = 1L;

	private final String localizedMessage;

	public FException(String message) {
		this(message, null, null);
	}

	public FException(String message, String localizedMessage) {
		this(message, null, localizedMessage);
	}

	public FException(String message, Throwable cause, String localizedMessage) {
		super(message, cause);
		this.localizedMessage = localizedMessage;
	}

	@Override
	public String getLocalizedMessage() {
		return localizedMessage != null ? localizedMessage : super.getLocalizedMessage();
	}
}
