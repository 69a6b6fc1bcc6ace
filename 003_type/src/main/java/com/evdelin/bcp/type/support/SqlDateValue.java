/*
 * Holds a KObject value of date type and stores any input in the form Convert.toSqlDate returns. A
 * null input clears the value through setNull.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.Convert;
import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.DateType;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.internal.DateTypeImpl;

public class SqlDateValue extends AbstractObjectValue {

	public SqlDateValue() {
		super(DateTypeImpl.SINGLETON);
	}

	public SqlDateValue(Object value) {
		super(DateTypeImpl.SINGLETON, value);
	}

	@Override
	protected boolean checkType(KClass type) {
		return type instanceof DateType;
	}

	@Override
	protected void internalSet(Object value)
			throws ValueConvertException {
		// Null goes to setNull and never reaches Convert.toSqlDate.
		if (value == null) {
			setNull();
			return;
		}
		this.value = Convert.toSqlDate(value);		
	}

	/**
	 * Both sides are converted before the comparison, so inputs of different Java types count as
	 * equal when they convert to equal results.
	 */
	@Override
	protected boolean valueEquals(Object value, Object another) {
		return Convert.toSqlDate(value).equals(Convert.toSqlDate(another));
	}

	@Override
	public SqlDateValue clone() {
		return (SqlDateValue)super.clone();
	}

}
