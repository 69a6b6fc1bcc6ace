/*
 * Converts an attribute's values in two directions, with convertTo returning the target class
 * given.
 */
package com.evdelin.bcp.type.convert;

import com.evdelin.bcp.type.Attribute;

public interface PropertyValueConverter {
	Object convertFrom(Attribute property, Object value);

	<T> T convertTo(Attribute property, Object propertyValue, Class<T> to);
}
