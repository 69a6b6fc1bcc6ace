/*
 * Marker subtype of KClass whose NAME constant evaluates to bcp.type.AnyNum.
 */
package com.evdelin.bcp.type;

public interface AnyNum extends KClass {
	public static final String SIMPLE_NAME = "AnyNum"; //$NON-NLS-1$
	public static final String NAME = "bcp.type." + SIMPLE_NAME; //$NON-NLS-1$
}
