/*
 * One enumeration constant, with its owning KEnum, ordinal position and KObject instance.
 */
package com.evdelin.bcp.type;

public interface KEnumElement extends TypeDefineBase {

	KEnum getEnumeration();

	int getOrdinal();

	KObject getInstance();

}
