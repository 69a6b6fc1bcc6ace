/*
 * Wraps a point in time as a date-time-typed value and stores it in the inherited object field.
 * Any accepted input is first converted through Convert.toInstant. Null input is routed to setNull
 * without conversion, and valueEquals converts the other side to an Instant before comparing.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.Convert;
import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.DateTimeType;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.internal.DateTimeTypeImpl;

/**
 * Instant value
 */
public class InstantValue extends AbstractObjectValue {

	/**
	 * @see com.evdelin.bcp.type.support.AbstractObjectValue#AbstractObjectValue(com.evdelin.bcp.type.KClass)
	 */
	public InstantValue() {
		super(DateTimeTypeImpl.SINGLETON);
	}

	/**
	 * @see com.evdelin.bcp.type.support.AbstractObjectValue#AbstractObjectValue(com.evdelin.bcp.type.KClass,
	 *      java.lang.Object)
	 */
	public InstantValue(Object value) {
		super(DateTimeTypeImpl.SINGLETON, value);
	}

	/**
	 * @see com.evdelin.bcp.type.support.AbstractValue#checkType(com.evdelin.bcp.type.KClass)
	 */
	@Override
	protected boolean checkType(KClass type) {
		return type instanceof DateTimeType;
	}

	/**
	 * @see com.evdelin.bcp.type.support.AbstractValue#internalSet(java.lang.Object)
	 */
	@Override
	protected void internalSet(Object value) throws ValueConvertException {
		// Null is handled before conversion, so Convert.toInstant never receives it.
		if (value == null) {
			setNull();
			return;
		}
		this.value = Convert.toInstant(value);
	}

	/**
	 * @see com.evdelin.bcp.type.support.AbstractObjectValue#valueEquals(java.lang.Object,
	 *      java.lang.Object)
	 */
	@Override
	protected boolean valueEquals(Object value, Object another) {
		// equals is called on value, so value must be non-null. The other side goes through
		// Convert.toInstant, so it matches whenever it converts to an equal Instant.
		return value.equals(Convert.toInstant(another));
	}

	/**
	 * @see com.evdelin.bcp.type.support.AbstractObjectValue#clone()
	 */
	@Override
	public InstantValue clone() {
		return (InstantValue) super.clone();
	}

}
