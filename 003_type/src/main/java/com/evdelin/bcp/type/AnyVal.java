/*
 * Marker subtype of KClass whose NAME constant evaluates to bcp.type.AnyVal.
 */
package com.evdelin.bcp.type;

public interface AnyVal extends KClass {
	public static final String SIMPLE_NAME = "AnyVal"; //$NON-NLS-1$
	public static final String NAME = "bcp.type." + SIMPLE_NAME; //$NON-NLS-1$
}
