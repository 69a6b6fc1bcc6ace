/*
 * Replacement of the maker's com.evdelin.nlib library, written from the callers in this tree.
 */
package com.evdelin.nlib.utils;

/**
 * String helpers.
 */
public final class StringUtils {

	private StringUtils() {
	}

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence s) {
		return !isEmpty(s);
	}
}
