/*
 * Decodes standard Base64, turning the JDK's IllegalArgumentException for bad text into a checked
 * Base64FormatException with the same message.
 */
package com.telteno.common.util;

import java.util.Base64;

public final class Base64Decoder {
	private Base64Decoder() {
	}

	public static byte[] decodeFromBase64(String text) throws Base64FormatException {
		try {
			return Base64.getDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new Base64FormatException(e.getMessage());
		}
	}
}
