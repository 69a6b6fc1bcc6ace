/*
 * KClass named bcp.type.boolean. It redeclares the three inherited factories and adds one that
 * takes a primitive boolean.
 */
package com.evdelin.bcp.type;

public interface BooleanType extends KClass {
	public static final String SIMPLE_NAME = "boolean"; //$NON-NLS-1$
	public static final String NAME = "bcp.type." + SIMPLE_NAME; //$NON-NLS-1$

	@Override
	KObject newInstance();

	@Override
	KObject newInstance(Object value, ObjectParser parser);

	@Override
	KObject newInstance(Object value);

	KObject newInstance(boolean value);
}
