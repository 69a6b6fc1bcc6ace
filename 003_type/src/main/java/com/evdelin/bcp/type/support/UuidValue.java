/*
 * Holds a UUID value for the UUID type. A null input becomes the null state, and any other input
 * is converted through Convert.toUUID.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.Convert;
import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.UuidType;
import com.evdelin.bcp.type.internal.UuidTypeImpl;

public class UuidValue extends AbstractObjectValue {

	public UuidValue() {
		super(UuidTypeImpl.SINGLETON);
	}

	/**
	 * Constructor
	 * @param value String value
	 */
	public UuidValue(Object value) {
		super(UuidTypeImpl.SINGLETON, value);
	}


	@Override
	protected boolean checkType(KClass type) {
		return type instanceof UuidType;
	}

	@Override
	protected void internalSet(Object value) throws ValueConvertException {
		// Unlike the string value, an empty string is not turned into null here; it goes to the
		// converter, which can fail with ValueConvertException.
		if(value == null) {
			setNull();
		} else {
			this.value = Convert.toUUID(value);
		}
	}

	@Override
	public UuidValue clone() {
		return (UuidValue)super.clone();
	}
}
