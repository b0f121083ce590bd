package com.telteno.common.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Messages from the Resources bundle, formatted with MessageFormat.
 */
public final class ResourceUtils {
	private static final String BUNDLE_NAME = "com.telteno.common.util.Resources";

	private ResourceUtils() {
	}

	/**
	 * The message from the root (English) bundle.
	 */
	public static String getDefaultResourceString(String key, Object... params) {
		return format(key, Locale.ROOT, params);
	}

	/**
	 * The message for the default locale.
	 */
	public static String getResourceString(String key, Object... params) {
		return format(key, Locale.getDefault(), params);
	}

	private static String format(String key, Locale locale, Object[] params) {
		ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale,
				ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
		return new MessageFormat(bundle.getString(key), locale).format(params);
	}
}
