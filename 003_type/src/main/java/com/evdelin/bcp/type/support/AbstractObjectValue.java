/*
 * Holds a value as a plain object in a field that each subclass fills through internalSet and that
 * stays null for a null value. Every getter hands that object to Convert; only the BigInteger and
 * BigDecimal getters check for null first and return zero. equals first runs AbstractValue.equals,
 * which checks the null state and the type, then compares the stored objects through valueEquals.
 * Subclasses override valueEquals to compare across representations. hashCode combines the
 * superclass hash with the stored object's hash.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.Convert;
import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.KClass;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Date;
import java.util.UUID;

public abstract class AbstractObjectValue extends AbstractValue {
	
	/**
	 * Null exactly when the value is null, since isNull reads this field and nothing else.
	 */
	protected Object value;

	public AbstractObjectValue(KClass type) {
		super(type);
	}
	
	public AbstractObjectValue(KClass type, Object value) {
		super(type, value);
	}

	@Override
	public boolean isNull() {
		if(value == null) return true;
		return false;
	}

	/**
	 * Package-private so that subclasses' internalSet can clear the value when given null input.
	 */
	void setNull() {
		this.value = null;
	}

	@Override
	public Object getObject() {
		return value;
	}

	@Override
	public boolean getBoolean() throws ValueConvertException {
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
		// A null value yields ZERO here instead of reaching Convert, while the other getters pass
		// null straight to Convert.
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
		return Convert.toDate(value);
	}

	@Override
	public Instant getInstant() throws ValueConvertException {
		return Convert.toInstant(value);
	}
	
	@Override
	public LocalDate getLocalDate() throws ValueConvertException {
		return Convert.toLocalDate(value);
	}
	
	@Override
	public LocalTime getLocalTime() throws ValueConvertException {
		return Convert.toLocalTime(value);
	}

	@Override
	public LocalDateTime getLocalDateTime() throws ValueConvertException {
		return Convert.toLocalDateTime(value);
	}

	@Override
	public String getString() throws ValueConvertException {
		return Convert.toString(value);
	}

	@Override
	public byte[] getBytes() throws ValueConvertException {
		return Convert.toBytes(value);
	}

	@Override
	public UUID getUuid() throws ValueConvertException {
		return Convert.toUUID(value);
	}

	@Override
	public AbstractObjectValue clone() {
		return (AbstractObjectValue) super.clone();
	}
	
	@Override
	public int hashCode() {
		// Every null value hashes like NullObject.SINGLETON, matching equals, where any two null
		// values are equal whatever their type.
		if(isNull()) return NullObject.SINGLETON.hashCode();
		final int prime = 31;
		int result = super.hashCode();		
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// super.equals has already made the null states match, so if this value is null the other
		// one is too.
		if(isNull()) return true;
		if (!(obj instanceof AbstractValue))
			return false;
		AbstractValue other = (AbstractValue) obj;		
		if (!valueEquals(value, other.getObject()))
			return false;
		return true;
	}
	
	/**
	 * Called only with a non-null value, because equals returns earlier for null values; the
	 * default compares with the stored object's own equals.
	 */
	protected boolean valueEquals(Object value, Object another) {
		return value.equals(another);
	}

	@Override
	public String toString() {
		// A null value prints as the text "null" instead of going through Convert.
		if(isNull()) return "null";
		return Convert.toString(value);
	}
}
