/*
 * Marker subtype of KClass whose NAME constant evaluates to bcp.type.AnyMap.
 */
package com.evdelin.bcp.type;

public interface AnyMap extends KClass {
	public static final String SIMPLE_NAME = "AnyMap"; //$NON-NLS-1$
	public static final String NAME = "bcp.type." + SIMPLE_NAME; //$NON-NLS-1$
}
