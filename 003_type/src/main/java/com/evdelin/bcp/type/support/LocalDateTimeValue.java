/*
 * Holds a date-time value of the DateTimeTypeImpl singleton type and accepts only DateTime types
 * in checkType. Every non-null input is normalised to LocalDateTime through Convert, and null
 * clears the value.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.Convert;
import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.DateTimeType;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.internal.DateTimeTypeImpl;

public class LocalDateTimeValue extends AbstractObjectValue {

	public LocalDateTimeValue() {
		super(DateTimeTypeImpl.SINGLETON);
	}

	public LocalDateTimeValue(Object value) {
		super(DateTimeTypeImpl.SINGLETON, value);
	}

	@Override
	protected boolean checkType(KClass type) {
		return type instanceof DateTimeType;
	}

	@Override
	protected void internalSet(Object value) throws ValueConvertException {
		if (value == null) {
			setNull();
			return;
		}
		this.value = Convert.toLocalDateTime(value);
	}

	@Override
	protected boolean valueEquals(Object value, Object another) {
		// Both sides are converted first, so inputs of different source types are equal when they
		// convert to the same LocalDateTime.
		return Convert.toLocalDateTime(value).equals(
				Convert.toLocalDateTime(another));
	}

	@Override
	public LocalDateTimeValue clone() {
		return (LocalDateTimeValue) super.clone();
	}
}
