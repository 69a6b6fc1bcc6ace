/*
 * Holds one double as a float-typed value and converts it on demand to the other getter types
 * through Convert. The primitive field and the inherited null flag make up the state. The
 * double-argument constructor and internalSet write both of them, and the getters read them.
 * Object-typed getters return null while the value is null, the two big-number getters return
 * zero, and the primitive getters convert the field without checking the flag. equals and hashCode
 * work on the field's bit pattern, and toString prints the word null for a null value.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.Convert;
import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.FloatType;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.internal.FloatTypeImpl;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Date;
import java.util.UUID;

/**
 * Double Value
 */
public class DoubleValue extends AbstractNativeValue {

	/** Value */
	private double value;

	/**
	 * Create empty value with float type
	 */
	public DoubleValue() {
		// No value is written here, so the field keeps its Java default of 0.0, and this
		// constructor leaves the null flag as the superclass constructor sets it.
		super(FloatTypeImpl.SINGLETON);
	}

	/**
	 * Create a new float value
	 * 
	 * @param value to create float value
	 */
	public DoubleValue(Object value) {
		super(FloatTypeImpl.SINGLETON, value);
	}

	/**
	 * Create a new value
	 * 
	 * @param value to create
	 */
	public DoubleValue(double value) {
		super(FloatTypeImpl.SINGLETON);
		this.value = value;
		// A primitive argument cannot stand for null, so the flag is cleared explicitly; getObject
		// and the Object-typed getters decide on this flag, not on the field.
		setNull(false);
	}

	/**
	 * @see com.evdelin.bcp.type.support.AbstractValue#checkType(com.evdelin.bcp.type.KClass)
	 */
	@Override
	protected boolean checkType(KClass type) {
		// Any FloatType is accepted, the same test FloatValue makes, so both classes can carry the
		// shared float type.
		return type instanceof FloatType;
	}

	/**
	 * @see com.evdelin.bcp.type.support.AbstractValue#internalSet(java.lang.Object)
	 */
	@Override
	protected void internalSet(Object value) throws ValueConvertException {
		this.value = Convert.toDouble(value);
		setNull(value == null);
	}

	/**
	 * @see com.evdelin.bcp.type.KValue#getObject()
	 */
	@Override
	public Object getObject() {
		// The double is boxed to a Double only for a non-null value.
		if (isNull())
			return null;
		return value;
	}

	/**
	 * @see com.evdelin.bcp.type.KValue#getBoolean()
	 */
	@Override
	public boolean getBoolean() throws ValueConvertException {
		// Like the other primitive getters, this converts the stored field without checking the
		// null flag, so a null value yields the conversion of whatever double the field last held.
		return Convert.toBoolean(value);
	}

	/**
	 * @see com.evdelin.bcp.type.KValue#getChar()
	 */
	@Override
	public char getChar() throws ValueConvertException {
		return Convert.toChar(value);
	}

	/**
	 * @see com.evdelin.bcp.type.KValue#getByte()
	 */
	@Override
	public byte getByte() throws ValueConvertException {
		return Convert.toByte(value);
	}

	/**
	 * @see com.evdelin.bcp.type.KValue#getShort()
	 */
	@Override
	public short getShort() throws ValueConvertException {
		return Convert.toShort(value);
	}

	/**
	 * @see com.evdelin.bcp.type.KValue#getInt()
	 */
	@Override
	public int getInt() throws ValueConvertException {
		return Convert.toInt(value);
	}

	/**
	 * @see com.evdelin.bcp.type.KValue#getLong()
	 */
	@Override
	public long getLong() throws ValueConvertException {
		return Convert.toLong(value);
	}

	/**
	 * @see com.evdelin.bcp.type.KValue#getBigInteger()
	 */
	@Override
	public BigInteger getBigInteger() throws ValueConvertException {
		// A null value maps to zero here rather than to null, unlike the date, string, byte and
		// UUID getters below.
		if (isNull())
			return BigInteger.ZERO;
		return Convert.toBigInteger(value);
	}

	/**
	 * @see com.evdelin.bcp.type.KValue#getFloat()
	 */
	@Override
	public float getFloat() throws ValueConvertException {
		return Convert.toFloat(value);
	}

	/**
	 * @see com.evdelin.bcp.type.KValue#getDouble()
	 */
	@Override
	public double getDouble() throws ValueConvertException {
		return Convert.toDouble(value);
	}

	/**
	 * @see com.evdelin.bcp.type.KValue#getBigDecimal()
	 */
	@Override
	public BigDecimal getBigDecimal() throws ValueConvertException {
		if (isNull())
			return BigDecimal.ZERO;
		return Convert.toBigDecimal(value);
	}

	/**
	 * @see com.evdelin.bcp.type.KValue#getDate()
	 */
	@Override
	public Date getDate() throws ValueConvertException {
		// Object-typed getters return null for a null value instead of converting the field.
		if (isNull())
			return null;
		return Convert.toDate(value);
	}

	/**
	 * @see com.evdelin.bcp.type.KValue#getInstant()
	 */
	@Override
	public Instant getInstant() throws ValueConvertException {
		if (isNull())
			return null;
		return Convert.toInstant(value);
	}

	/**
	 * @see com.evdelin.bcp.type.KValue#getLocalDate()
	 */
	@Override
	public LocalDate getLocalDate() throws ValueConvertException {
		if (isNull())
			return null;
		return Convert.toLocalDate(value);
	}

	/**
	 * @see com.evdelin.bcp.type.KValue#getLocalTime()
	 */
	@Override
	public LocalTime getLocalTime() throws ValueConvertException {
		if (isNull())
			return null;
		return Convert.toLocalTime(value);
	}

	/**
	 * @see com.evdelin.bcp.type.KValue#getLocalDateTime()
	 */
	@Override
	public LocalDateTime getLocalDateTime() throws ValueConvertException {
		if (isNull())
			return null;
		return Convert.toLocalDateTime(value);
	}

	/**
	 * @see com.evdelin.bcp.type.KValue#getString()
	 */
	@Override
	public String getString() throws ValueConvertException {
		// Unlike toString, a null value gives Java null here, not the text "null".
		if (isNull())
			return null;
		return Convert.toString(value);
	}

	/**
	 * @see com.evdelin.bcp.type.KValue#getBytes()
	 */
	@Override
	public byte[] getBytes() throws ValueConvertException {
		if (isNull())
			return null;
		return Convert.toBytes(value);
	}

	/**
	 * @see com.evdelin.bcp.type.KValue#getUuid()
	 */
	@Override
	public UUID getUuid() throws ValueConvertException {
		if (isNull())
			return null;
		return Convert.toUUID(value);
	}

	/**
	 * @see com.evdelin.bcp.type.support.AbstractValue#clone()
	 */
	@Override
	public DoubleValue clone() {
		// The cast relies on super.clone returning an instance of this runtime class.
		return (DoubleValue) super.clone();
	}

	/**
	 * @see com.evdelin.bcp.type.support.AbstractValue#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		long temp;
		// Folds the 64-bit pattern into an int by XOR-ing its high and low halves. For 1.0 the
		// bits are 0x3FF0000000000000, so the added term is 0x3FF00000.
		temp = Double.doubleToLongBits(value);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	/**
	 * @see com.evdelin.bcp.type.support.AbstractValue#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Once super.equals has passed, a null receiver counts as equal without its field being
		// compared.
		if (isNull())
			return true;
		if (!(obj instanceof DoubleValue))
			return false;
		DoubleValue other = (DoubleValue) obj;
		// Comparing bit patterns instead of using == makes NaN equal to NaN and keeps 0.0 and -0.0
		// apart, which matches hashCode.
		if (Double.doubleToLongBits(value) != Double.doubleToLongBits(other.value))
			return false;
		return true;
	}

	/**
	 * @see com.evdelin.bcp.type.support.AbstractValue#toString()
	 */
	@Override
	public String toString() {
		// A null value prints as the word null, so it stays visible in logs.
		if (isNull())
			return "null";
		return String.valueOf(value);
	}

}
