/*
 * Holds a string-typed value as a java.sql.Clob, turning other inputs into an in-memory
 * SerialClob.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.Convert;
import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.internal.StringTypeImpl;

import java.sql.Clob;
import java.sql.SQLException;

import javax.sql.rowset.serial.SerialClob;

public class ClobValue extends AbstractObjectValue {
	public ClobValue() {
		super(StringTypeImpl.SINGLETON);
	}
	
	public ClobValue(Object value) {
		super(StringTypeImpl.SINGLETON, value);
	}

	@Override
	protected boolean checkType(KClass type) {
		return type instanceof StringTypeImpl;
	}

	/**
	 * Null clears the value, and a Clob is stored as given. A char array is copied into a
	 * SerialClob, and anything else is first turned into a string. A SQLException from SerialClob
	 * becomes a ValueConvertException with the original as its cause.
	 */
	@Override
	protected void internalSet(Object value) throws ValueConvertException {
		if (value == null) {
			setNull();
			return;
		}
		
		if (value instanceof Clob)
			this.value = (Clob)value;
		else if (value instanceof char[]) {
			try {
				this.value = new SerialClob((char[])value);
			} catch (SQLException e) {
				throw new ValueConvertException("Cannot convert value[" + value + "] to Clob: " + e.getMessage(), e);
			}
		}
		else {
			try {
				this.value = new SerialClob(Convert.toString(value).toCharArray());
			} catch (SQLException e) {
				throw new ValueConvertException("Cannot convert value[" + value + "] to Clob: " + e.getMessage(), e);
			}
		}
	}

	/**
	 * Compares by text, so a Clob equals any value whose string form matches.
	 */
	@Override
	protected boolean valueEquals(Object value, Object another) {
		return Convert.toString((Clob)value).equals(Convert.toString(another));
	}
	
	@Override
	public ClobValue clone() {
		return (ClobValue) super.clone();
	}

}
