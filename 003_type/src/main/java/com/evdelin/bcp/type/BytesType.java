/*
 * KClass named bcp.type.bytes. Besides the redeclared inherited factories, it adds one that takes
 * a raw byte array.
 */
package com.evdelin.bcp.type;

public interface BytesType extends KClass {
	public static final String SIMPLE_NAME = "bytes"; //$NON-NLS-1$
	public static final String NAME = "bcp.type." + SIMPLE_NAME; //$NON-NLS-1$

	@Override
	KObject newInstance();

	@Override
	KObject newInstance(Object value, ObjectParser parser);

	@Override
	KObject newInstance(Object value);

	KObject newInstance(byte[] bytes);
}
