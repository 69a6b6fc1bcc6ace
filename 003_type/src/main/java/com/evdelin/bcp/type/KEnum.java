/*
 * Enumeration type that gives access to KEnumElement descriptors and their KObject values by name
 * or ordinal.
 */
package com.evdelin.bcp.type;

public interface KEnum extends KClass {

	KEnumElement[] elements();

	KEnumElement elementOf(String name);

	KEnumElement element(int ordinal);

	KObject[] values();

	KObject of(String name);

	KObject value(int ordinal);

}
