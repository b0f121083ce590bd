/*
 * Chooses how nested output is indented: TABS adds one tab byte per nesting level to a ByteArray,
 * while OFF adds nothing.
 */
package com.telteno.fspm.policy.file;

import com.telteno.common.io.ByteArray;
import com.telteno.common.lang.StringUtils;

public enum Indentation {
	TABS {
		@Override
		void write(ByteArray output, int nestingLevel) {
			// Counts down from nestingLevel, so level 3 writes three tabs and zero or a negative
			// level writes none.
			for (int i = nestingLevel; --i >= 0;) {
				output.addByte((byte)'\t');
			}
		}
	},
	OFF;

	public static Indentation byName(String name) {
		// Any name that matches no constant after upper-casing falls back to OFF.
		try {
			return valueOf(StringUtils.toUpperCase(name));
		} catch (IllegalArgumentException ex) {
			return OFF;
		}
	}

	void write(ByteArray output, int nestingLevel) {
	}
}
