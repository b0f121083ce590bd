/*
 * Failure while reading a policy file. One constructor wraps a cause with a localized message, and
 * the other appends the line number.
 */
package com.telteno.fspm.policy.file;

import com.telteno.common.lang.FException;

public class PolicyFileParsingException extends FException {

	private static final long serialVersionUID = 5988751475591872267L;

	public PolicyFileParsingException(
			String message,
			Throwable cause,
			String localizedMessage) {
		super(message, cause, localizedMessage);
	}

	public PolicyFileParsingException(String message, int lineNumber) {
		super(message + " (line: " + lineNumber + ")");
	}
}
