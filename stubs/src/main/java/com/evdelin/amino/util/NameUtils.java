/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.util;

/**
 * Names made of parts delimited by '.'.
 */
public final class NameUtils {

	private NameUtils() {
	}

	/**
	 * The last part of a name delimited by '.'.
	 */
	public static String getSimpleName(String name) {
		return name == null ? null : name.substring(name.lastIndexOf('.') + 1);
	}

	/**
	 * True when the name has no '.'.
	 */
	public static boolean isSimpleName(String name) {
		return name != null && name.indexOf('.') < 0;
	}
}
