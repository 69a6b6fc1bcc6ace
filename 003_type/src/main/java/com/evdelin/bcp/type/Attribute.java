/*
 * A member of a KClass with a full name, a value type, its declaring class and a default KObject.
 */
package com.evdelin.bcp.type;

public interface Attribute extends TypeDefineBase {
	
	String getFullName();
	
	KClass getType();
	
	KClass getDeclaringClass();
	
	KObject getDefault();

}
