/*
 * Passes values through unchanged in convertFrom and hands conversion to a requested class to
 * Convert.convert in convertTo.
 */
package com.evdelin.bcp.type.convert;

import com.evdelin.amino.common.Convert;
import com.evdelin.bcp.type.Attribute;

public class DefaultPropertyValueConverter implements PropertyValueConverter {

	@Override
	public Object convertFrom(Attribute property, Object value) {
		return value;
	}

	@Override
	public <T> T convertTo(Attribute property, Object value, Class<T> to) {
		return Convert.convert(value, to);
	}

}
