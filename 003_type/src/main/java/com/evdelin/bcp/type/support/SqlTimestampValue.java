/*
 * Holds a KObject value of date-time type and stores any input in the form Convert.toSqlTimestamp
 * returns. A null input clears the value through setNull.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.Convert;
import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.DateTimeType;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.internal.DateTimeTypeImpl;

public class SqlTimestampValue extends AbstractObjectValue {

	public SqlTimestampValue() {
		super(DateTimeTypeImpl.SINGLETON);
	}

	public SqlTimestampValue(Object value) {
		super(DateTimeTypeImpl.SINGLETON, value);
	}

	/**
	 * Accepts only DateTimeType instances, so any other KClass is refused.
	 */
	@Override
	protected boolean checkType(KClass type) {
		return type instanceof DateTimeType;
	}

	@Override
	protected void internalSet(Object value)
			throws ValueConvertException {
		// Null goes to setNull and never reaches Convert.toSqlTimestamp.
		if (value == null) {
			setNull();
			return;
		}
		this.value = Convert.toSqlTimestamp(value);		
	}

	/**
	 * Both sides are converted first, so inputs of different Java types that convert to equal
	 * timestamps compare equal.
	 */
	@Override
	protected boolean valueEquals(Object value, Object another) {
		return Convert.toSqlTimestamp(value).equals(
				Convert.toSqlTimestamp(another));
	}

	@Override
	public SqlTimestampValue clone() {
		return (SqlTimestampValue)super.clone();
	}

}
