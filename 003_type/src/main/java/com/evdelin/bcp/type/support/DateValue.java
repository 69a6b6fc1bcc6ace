/*
 * Holds a date-time value normalised to java.util.Date through Convert.toDate.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.Convert;
import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.DateTimeType;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.internal.DateTimeTypeImpl;

public class DateValue extends AbstractObjectValue {
	
	public DateValue() {
		super(DateTimeTypeImpl.SINGLETON);
	}
	
	public DateValue(Object value) {
		super(DateTimeTypeImpl.SINGLETON, value);
	}

	@Override
	protected boolean checkType(KClass type) {
		return type instanceof DateTimeType;
	}

	@Override
	protected void internalSet(Object value) throws ValueConvertException {
		// Null clears the value instead of being converted.
		if (value == null) {
			setNull();
			return;
		}
		this.value = Convert.toDate(value);
	}

	/**
	 * Equality converts both sides to Instant, so a stored Date equals another input that converts
	 * to the same instant.
	 */
	@Override
	protected boolean valueEquals(Object value, Object another) {
		return Convert.toInstant(value).equals(Convert.toInstant(another));
	}
	
	@Override
	public DateValue clone() {
		return (DateValue) super.clone();
	}

}
