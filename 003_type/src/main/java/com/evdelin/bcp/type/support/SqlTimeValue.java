/*
 * Holds a KObject value of time type and stores any input in the form Convert.toSqlTime returns. A
 * null input clears the value through setNull.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.Convert;
import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.TimeType;
import com.evdelin.bcp.type.internal.TimeTypeImpl;

public class SqlTimeValue extends AbstractObjectValue {

	public SqlTimeValue() {
		super(TimeTypeImpl.SINGLETON);
	}

	public SqlTimeValue(Object value) {
		super(TimeTypeImpl.SINGLETON, value);
	}

	/**
	 * Accepts only TimeType instances, so any other KClass is refused.
	 */
	@Override
	protected boolean checkType(KClass type) {
		return type instanceof TimeType;
	}

	@Override
	protected void internalSet(Object value)
			throws ValueConvertException {
		// Null goes to setNull instead of to the converter.
		if (value == null) {
			setNull();
			return;
		}
		this.value = Convert.toSqlTime(value);		
	}

	/**
	 * Both sides are converted before equals, so inputs of different Java types that convert to
	 * the same time compare equal.
	 */
	@Override
	protected boolean valueEquals(Object value, Object another) {
		return Convert.toSqlTime(value).equals(Convert.toSqlTime(another));
	}

	@Override
	public SqlTimeValue clone() {
		return (SqlTimeValue)super.clone();
	}

}
