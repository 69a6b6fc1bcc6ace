/*
 * KClass named bcp.type.fixnum. It only redeclares the three inherited newInstance factories and
 * adds no overloads.
 */
package com.evdelin.bcp.type;

public interface FixnumType extends KClass {
	public static final String SIMPLE_NAME = "fixnum"; //$NON-NLS-1$
	public static final String NAME = "bcp.type." + SIMPLE_NAME; //$NON-NLS-1$

	@Override
	KObject newInstance();

	@Override
	KObject newInstance(Object value, ObjectParser parser);

	@Override
	KObject newInstance(Object value);
}
