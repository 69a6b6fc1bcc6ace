/*
 * Holds a time-of-day value of the TimeTypeImpl singleton type and accepts only Time types in
 * checkType. Every non-null input is normalised to LocalTime through Convert, and null clears the
 * value.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.Convert;
import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.TimeType;
import com.evdelin.bcp.type.internal.TimeTypeImpl;

public class LocalTimeValue extends AbstractObjectValue {

	public LocalTimeValue() {
		super(TimeTypeImpl.SINGLETON);
	}

	public LocalTimeValue(Object value) {
		super(TimeTypeImpl.SINGLETON, value);
	}

	@Override
	protected boolean checkType(KClass type) {
		return type instanceof TimeType ;
	}

	@Override
	protected void internalSet(Object value) throws ValueConvertException {
		if (value == null) {
			setNull();
			return;
		}
		this.value = Convert.toLocalTime(value);
	}

	@Override
	protected boolean valueEquals(Object value, Object another) {
		// Both operands are converted before the comparison, so differently typed inputs for the
		// same time compare equal.
		return Convert.toLocalTime(value).equals(Convert.toLocalTime(another));
	}

	@Override
	public LocalTimeValue clone() {
		return (LocalTimeValue) super.clone();
	}
}
