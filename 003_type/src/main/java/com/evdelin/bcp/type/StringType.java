/*
 * Names the string type as TYPE_PACKAGE_PREFIX plus "string" and redeclares KClass's three
 * newInstance overloads returning KObject.
 */
package com.evdelin.bcp.type;

public interface StringType extends KClass {
	public final static String SIMPLE_NAME = "string";
	public final static String NAME = TYPE_PACKAGE_PREFIX + SIMPLE_NAME;
	@Override
	KObject newInstance();
	@Override
	KObject newInstance(Object value, ObjectParser parser);
	@Override
	KObject newInstance(Object value);
}
