/*
 * Holds a value of the bytes type as a byte array, converting input through Convert. A null input
 * and an empty byte[] input are both stored as null.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.Convert;
import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.BytesType;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.internal.BytesTypeImpl;

import java.util.Arrays;

public class BytesValue extends AbstractObjectValue {

	
	public BytesValue() {
		super(BytesTypeImpl.SINGLETON);		
	}
	
	public BytesValue(Object value) {
		super(BytesTypeImpl.SINGLETON, value);		
	}


	@Override
	protected boolean checkType(KClass type) {
		if(!(type instanceof BytesType)) return false;
		return true;
	}

	@Override
	protected void internalSet(Object value) throws ValueConvertException {		
		if(value == null) {
			setNull();
			return;
		}
		// an empty byte array is stored as null
		if(value instanceof byte[]) {
			byte[] val = (byte[]) value;
			if(val.length == 0) {
				setNull();
				return;
			}
		}		
		// Non-null, non-empty input is converted, so the field holds a byte[] that toArrayString
		// can cast.
		this.value = Convert.toBytes(value);
	}
	
	@Override
	public BytesValue clone() {			
		return (BytesValue) super.clone();
	}
	
	public String toArrayString() {		
		// Gives a form such as "[1, 2, 3]", and "null" when the value is null, since
		// Arrays.toString accepts a null array.
		return Arrays.toString((byte[]) value);
	}
	
}
