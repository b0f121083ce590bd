package com.telteno.common.util;

import com.telteno.common.io.ByteArray;

import java.nio.charset.StandardCharsets;

public final class UnicodeUtils {
	private UnicodeUtils() {
	}

	/**
	 * The number of bytes the text takes in UTF-8.
	 */
	public static int getUtfLength(String text) {
		return text.getBytes(StandardCharsets.UTF_8).length;
	}

	public static void addUtfBytes(String text, ByteArray output) {
		output.addBytes(text.getBytes(StandardCharsets.UTF_8));
	}
}
