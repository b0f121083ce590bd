package com.telteno.common.net;

import java.util.regex.Pattern;

public final class IpAddressUtils {
	private static final Pattern DOTTED_QUAD = Pattern.compile("(\\d{1,3})(\\.\\d{1,3}){3}");

	private IpAddressUtils() {
	}

	/**
	 * True for four dot-separated decimal numbers from 0 to 255, e.g. "10.0.0.1".
	 */
	public static boolean isIpAddress(String text) {
		if (!DOTTED_QUAD.matcher(text).matches()) {
			return false;
		}
		for (String part : text.split("\\.")) {
			if (Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Gives an IP address in canonical form ("010.001.000.001" gives "10.1.0.1"); other text comes
	 * back as it was.
	 */
	public static String normalizeIpAddress(String text) {
		if (!isIpAddress(text)) {
			return text;
		}
		StringBuilder address = new StringBuilder();
		for (String part : text.split("\\.")) {
			address.append(address.length() > 0 ? "." : "").append(Integer.parseInt(part));
		}
		return address.toString();
	}
}
