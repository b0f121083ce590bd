package com.telteno.common.lang;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class StringUtils {
	private StringUtils() {
	}

	/**
	 * One byte per char, as the policy file carries ASCII text.
	 */
	public static byte[] getAsciiBytes(String value) {
		return value.getBytes(StandardCharsets.ISO_8859_1);
	}

	/**
	 * Upper case whatever the default locale is.
	 */
	public static String toUpperCase(String value) {
		return value.toUpperCase(Locale.ROOT);
	}
}
