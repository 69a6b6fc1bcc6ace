/*
 * Holds a string value for the string type. A null or empty input is stored as the null state, and
 * any other input is converted to text through Convert.toString.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.Convert;
import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.StringType;
import com.evdelin.bcp.type.internal.StringTypeImpl;

public class StringValue extends AbstractObjectValue {

	public StringValue() {
		super(StringTypeImpl.SINGLETON);
	}

	/**
	 * Constructor
	 * 
	 * @param value
	 *            String value
	 */
	public StringValue(Object value) {
		super(StringTypeImpl.SINGLETON, value);
	}

	@Override
	protected boolean checkType(KClass type) {
		return type instanceof StringType;
	}

	@Override
	protected void internalSet(Object value) throws ValueConvertException {
		// Because "" maps to the null state, an empty string can never be held as a value.
		if(value == null || "".equals(value)) {
			setNull();
		} else {
			this.value = Convert.toString(value);
		}
	}

	@Override
	public StringValue clone() {
		return (StringValue)super.clone();
	}
}
