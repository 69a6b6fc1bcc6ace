/*
 * Marker for the null type, named by appending "Null" to TYPE_PACKAGE_PREFIX.
 */
package com.evdelin.bcp.type;

public interface Null extends KClass {
	public final static String SIMPLE_NAME = "Null";
	public final static String NAME = TYPE_PACKAGE_PREFIX + SIMPLE_NAME;
}
