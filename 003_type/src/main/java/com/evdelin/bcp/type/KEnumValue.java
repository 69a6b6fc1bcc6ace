/*
 * Object view of an enumeration value, exposing its name, ordinal, raw object and typed
 * conversion.
 */
package com.evdelin.bcp.type;

import com.evdelin.amino.common.ValueConvertException;

public interface KEnumValue extends KObjectBase {
	
	@Override
	KClass getType();

	String name();

	int ordinal();

	Object getObject();

	<T> T toObject(Class<T> targetType) throws ValueConvertException;
}
