/*
 * Holds a boolean in a primitive field and keeps the null state separately through setNull. TRUE
 * and FALSE are shared instances returned by of. Getters for primitive and numeric-primitive types
 * convert the stored primitive even when the value is null. BigInteger and BigDecimal return zero
 * for null. Object-typed getters return null for null. equals compares the primitives only after
 * the superclass has matched type and null state.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.Convert;
import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.BooleanType;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.internal.BooleanTypeImpl;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Date;
import java.util.UUID;

public class BooleanValue extends AbstractNativeValue {
	
	
	/**
	 * Built with the boolean constructor, so both are non-null.
	 */
	public static final BooleanValue TRUE = new BooleanValue(true);
	public static final BooleanValue FALSE = new BooleanValue(false);
	
	public static BooleanValue of(boolean value) {
		return value ? TRUE : FALSE;
	}

	/**
	 * Has no initializer, because internalSet writes it during superclass construction; when the
	 * value is null it holds whatever Convert.toBoolean returned for null.
	 */
	private boolean value;			
	
	
	public BooleanValue() {
		super(BooleanTypeImpl.SINGLETON);
	}
	
	public BooleanValue(Object value) {
		super(BooleanTypeImpl.SINGLETON, value);
	}
	
	/**
	 * Sets the field directly and marks the value non-null, without going through Convert.
	 */
	public BooleanValue(boolean value) {
		super(BooleanTypeImpl.SINGLETON);
		this.value = value;
		setNull(false);
	}
	
	
	@Override
	protected boolean checkType(KClass type) {
		if(type instanceof BooleanType) return true;
		return false;
	}

	@Override
	protected void internalSet(Object value) throws ValueConvertException {		
		this.value = Convert.toBoolean(value);
		// The null state comes from the original input, not from the converted primitive.
		setNull(value == null);
	}
	
	
	
	@Override
	public Object getObject() {
		// A primitive field cannot be null, so the separate null flag decides; otherwise the
		// boolean is returned boxed.
		if(isNull()) return null;
		return value;
	}

	@Override
	public boolean getBoolean() throws ValueConvertException {
		// This getter and the other primitive getters skip the null check and convert the stored
		// primitive directly.
		return Convert.toBoolean(value);
	}

	@Override
	public char getChar() throws ValueConvertException {
		return Convert.toChar(value);
	}

	@Override
	public byte getByte() throws ValueConvertException {
		return Convert.toByte(value);
	}

	@Override
	public short getShort() throws ValueConvertException {
		return Convert.toShort(value);
	}

	@Override
	public int getInt() throws ValueConvertException {
		return Convert.toInt(value);
	}

	@Override
	public long getLong() throws ValueConvertException {
		return Convert.toLong(value);
	}

	@Override
	public BigInteger getBigInteger() throws ValueConvertException {
		// Null yields ZERO here as well, matching the BigDecimal getter below.
		if(isNull()) return BigInteger.ZERO;
		return Convert.toBigInteger(value);
	}

	@Override
	public float getFloat() throws ValueConvertException {
		return Convert.toFloat(value);
	}

	@Override
	public double getDouble() throws ValueConvertException {
		return Convert.toDouble(value);
	}

	@Override
	public BigDecimal getBigDecimal() throws ValueConvertException {
		if(isNull()) return BigDecimal.ZERO;
		return Convert.toBigDecimal(value);
	}

	@Override
	public Date getDate() throws ValueConvertException {
		// Each object-typed getter from here on returns null for a null value instead of
		// converting the leftover primitive.
		if(isNull()) return null;
		return Convert.toDate(value);
	}

	@Override
	public Instant getInstant() throws ValueConvertException {
		if(isNull()) return null;
		return Convert.toInstant(value);
	}
	
	@Override
	public LocalDate getLocalDate() throws ValueConvertException {
		if(isNull()) return null;
		return Convert.toLocalDate(value);
	}

	@Override
	public LocalTime getLocalTime() throws ValueConvertException {
		if(isNull()) return null;
		return Convert.toLocalTime(value);
	}

	@Override
	public LocalDateTime getLocalDateTime() throws ValueConvertException {
		if(isNull()) return null;
		return Convert.toLocalDateTime(value);
	}


	@Override
	public String getString() throws ValueConvertException {
		if(isNull()) return null;
		return Convert.toString(value);
	}

	@Override
	public byte[] getBytes() throws ValueConvertException {
		if(isNull()) return null;
		return Convert.toBytes(value);
	}

	@Override
	public UUID getUuid() throws ValueConvertException {
		if(isNull()) return null;
		return Convert.toUUID(value);
	}
	
	@Override
	public BooleanValue clone() {		
		return (BooleanValue)super.clone();		
	}
	
	/**
	 * Should be same derived class
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();		
		// 1231 and 1237 are the same constants Boolean.hashCode uses for true and false.
		result = prime * result + (value ? 1231 : 1237);
		return result;
	}

	/**
	 * Should be same derived class
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// super.equals has already matched the null states, so two null values are equal whatever
		// their primitives hold.
		if(isNull()) return true;
		if (!(obj instanceof BooleanValue))
			return false;
		BooleanValue other = (BooleanValue) obj;
		// Compares the primitives directly, without Convert.
		if (value != other.value)
			return false;
		return true;
	}

	@Override
	public String toString() {
		if(isNull()) return "null";
		// A null value prints as "null"; otherwise prints "true" or "false".
		return String.valueOf(value);
	}
	
}
