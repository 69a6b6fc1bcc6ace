/*
 * Marker subtype of KClass whose NAME constant evaluates to bcp.type.Any.
 */
package com.evdelin.bcp.type;

public interface Any extends KClass {
	public static final String SIMPLE_NAME = "Any"; //$NON-NLS-1$
	public static final String NAME = "bcp.type." + SIMPLE_NAME; //$NON-NLS-1$
}
