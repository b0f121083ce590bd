/*
 * Each check stops at the first failure with a fixed message; checkContainsNoNulls passes an empty
 * collection, and a null collection fails with NullPointerException from its loop rather than the
 * usual exception.
 */
package com.telteno.common.lang;

import java.util.Collection;

/**
 * Parameter checks that throw IllegalArgumentException on failure.
 */
public final class AssertUtils {
	private AssertUtils() {
	}

	public static void checkParam(boolean condition) {
		if (!condition) {
			throw new IllegalArgumentException("Invalid parameter");
		}
	}

	public static void checkParamIsNotNull(Object param) {
		if (param == null) {
			throw new IllegalArgumentException("Parameter is null");
		}
	}

	public static void checkContainsNoNulls(Collection<?> params) {
		for (Object param : params) {
			if (param == null) {
				throw new IllegalArgumentException("Collection contains null");
			}
		}
	}
}
