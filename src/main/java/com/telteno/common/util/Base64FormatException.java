package com.telteno.common.util;

import com.telteno.common.lang.FException;

/**
 * Thrown when text is not valid Base64.
 */
public class Base64FormatException extends FException {
	private static final long serialVersionUID = 1L;

	public Base64FormatException(String message) {
		super(message);
	}
}
