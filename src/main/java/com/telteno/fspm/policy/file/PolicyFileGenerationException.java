/*
 * Signals that a policy file could not be generated, passing both a plain message and a localized
 * message to the FException base.
 */
package com.telteno.fspm.policy.file;

import com.telteno.common.lang.FException;

public final class PolicyFileGenerationException extends FException {
	private static final long serialVersionUID = -899258026616985574L;

	public PolicyFileGenerationException(String message, String localizedMessage) {
		super(message, localizedMessage);
	}
}
