/*
 * Encodes bytes as standard Base64 text with padding and no line breaks.
 */
package com.telteno.common.util;

import java.util.Base64;

public final class Base64Encoder {
	private Base64Encoder() {
	}

	public static String encodeToBase64(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}
}
