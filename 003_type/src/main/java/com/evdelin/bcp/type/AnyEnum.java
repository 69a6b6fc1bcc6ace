/*
 * Marker subtype of KClass whose NAME constant evaluates to bcp.type.AnyEnum.
 */
package com.evdelin.bcp.type;

public interface AnyEnum extends KClass {
	public static final String SIMPLE_NAME = "AnyEnum"; //$NON-NLS-1$
	public static final String NAME = "bcp.type." + SIMPLE_NAME; //$NON-NLS-1$
}
