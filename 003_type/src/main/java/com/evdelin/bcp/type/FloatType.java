/*
 * KClass named bcp.type.float. It adds primitive double and float overloads, so a float argument
 * binds to the float version rather than widening to double.
 */
package com.evdelin.bcp.type;

public interface FloatType extends KClass {
	public static final String SIMPLE_NAME = "float"; //$NON-NLS-1$
	public static final String NAME = "bcp.type." + SIMPLE_NAME; //$NON-NLS-1$

	@Override
	KObject newInstance();

	@Override
	KObject newInstance(Object value, ObjectParser parser);

	@Override
	KObject newInstance(Object value);

	KObject newInstance(double value);

	KObject newInstance(float value);
}
