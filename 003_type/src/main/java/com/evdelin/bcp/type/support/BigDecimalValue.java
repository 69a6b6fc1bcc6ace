/*
 * Holds a fixed-point number of the Fixnum type as a BigDecimal, converting any input on set.
 * Equality uses numeric comparison, so scale does not matter, and the hash code is built to agree
 * with that.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.Convert;
import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.FixnumType;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.internal.FixnumTypeImpl;

import java.math.BigDecimal;

public class BigDecimalValue extends AbstractObjectValue {

	public BigDecimalValue() {
		super(FixnumTypeImpl.SINGLETON);		
	}
	
	public BigDecimalValue(Object value) {
		super(FixnumTypeImpl.SINGLETON, value);		
	}
	

	@Override
	protected boolean checkType(KClass type) {		
		if(type instanceof FixnumType) return true;
		return false;
	}

	@Override
	protected void internalSet(Object value) throws ValueConvertException {
		if(value == null) {
			setNull();
			return;
		}
		// Non-null input of any kind is normalised here, so valueEquals can cast the stored object
		// to BigDecimal.
		this.value = Convert.toBigDecimal(value);		
	}

	@Override
	protected boolean valueEquals(Object value, Object another) {
		BigDecimal val = ((BigDecimal) value);
		// compareTo ignores scale: 1.0 and 1.00 compare as 0 and count as equal, though
		// BigDecimal.equals would reject them.
		if(val.compareTo(Convert.toBigDecimal(another)) == 0) return true;
		return false;
	}

	/**
	 * Hashes the value without trailing zeros, so 1.0 and 1.00, which valueEquals finds equal,
	 * hash alike.
	 */
	@Override
	public int hashCode() {
		// A null value falls back to the shared null hash in AbstractObjectValue.
		if(isNull()) return super.hashCode();
		return 31 * hashCode0() + ((BigDecimal) value).stripTrailingZeros().hashCode();
	}
	
	@Override
	public BigDecimalValue clone() {		
		return (BigDecimalValue) super.clone();
	}
}
