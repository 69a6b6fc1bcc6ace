/*
 * KClass named bcp.type.int. It adds int and long overloads, so an int argument binds to the int
 * version and a long argument selects the long one.
 */
package com.evdelin.bcp.type;

public interface IntType extends KClass {
	public static final String SIMPLE_NAME = "int"; //$NON-NLS-1$
	public static final String NAME = "bcp.type." + SIMPLE_NAME; //$NON-NLS-1$

	@Override
	KObject newInstance();

	@Override
	KObject newInstance(Object value, ObjectParser parser);

	@Override
	KObject newInstance(Object value);

	KObject newInstance(int value);

	KObject newInstance(long value);
}
