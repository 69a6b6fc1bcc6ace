/*
 * Holds a date value of the DateTypeImpl singleton type and accepts only Date types in checkType.
 * Every non-null input is normalised to LocalDate through Convert, and null clears the value.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.Convert;
import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.DateType;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.internal.DateTypeImpl;

public class LocalDateValue extends AbstractObjectValue {

	public LocalDateValue() {
		super(DateTypeImpl.SINGLETON);
	}

	public LocalDateValue(Object value) {
		super(DateTypeImpl.SINGLETON, value);
	}

	@Override
	protected boolean checkType(KClass type) {
		return type instanceof DateType;
	}

	@Override
	protected void internalSet(Object value) throws ValueConvertException {
		if (value == null) {
			setNull();
			return;
		}
		this.value = Convert.toLocalDate(value);
	}

	@Override
	protected boolean valueEquals(Object value, Object another) {
		// Both operands are converted before the comparison, so differently typed inputs for the
		// same date compare equal.
		return Convert.toLocalDate(value).equals(Convert.toLocalDate(another));
	}

	@Override
	public LocalDateValue clone() {
		return (LocalDateValue) super.clone();
	}
}
