/*
 * Implements PropertyValueConverter with both methods returning null for any property, value and
 * target type.
 */
package com.evdelin.bcp.type.convert;

import com.evdelin.bcp.type.Attribute;

public class DateTimeFormatConverter implements PropertyValueConverter {

	@Override
	public Object convertFrom(Attribute property, Object value) {
		return null;
	}

	@Override
	public <T> T convertTo(Attribute property, Object propertyValue, Class<T> to) {
		return null;
	}

}
