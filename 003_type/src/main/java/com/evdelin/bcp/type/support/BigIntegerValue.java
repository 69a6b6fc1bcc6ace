/*
 * Holds an integer of the Int type as a BigInteger, converting any input on set and comparing
 * values numerically after converting the other side.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.Convert;
import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.IntType;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.internal.IntTypeImpl;

public class BigIntegerValue extends AbstractObjectValue {

	
	public BigIntegerValue() {
		super(IntTypeImpl.SINGLETON);		
	}
	
	public BigIntegerValue(Object value) {
		super(IntTypeImpl.SINGLETON, value);		
	}

	@Override
	protected boolean checkType(KClass type) {
		if(type instanceof IntType) return true;
		return false;
	}

	@Override
	protected void internalSet(Object value) throws ValueConvertException {
		if(value == null) {
			setNull();
			return;
		}
		// Stores a BigInteger for every non-null input, which valueEquals relies on.
		this.value = Convert.toBigInteger(value);		
	}

	@Override
	protected boolean valueEquals(Object value, Object another) {
		// The other value is converted to BigInteger first, so equality is exact integer equality
		// of the two converted numbers.
		return value.equals(Convert.toBigInteger(another));		
	}
	
	@Override
	public BigIntegerValue clone() {		
		return (BigIntegerValue)super.clone();
	}

}
