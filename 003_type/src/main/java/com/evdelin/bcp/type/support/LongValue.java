/*
 * Holds a single nullable long under the integer type. The number sits in a primitive field and
 * the null state in the inherited flag set through setNull. Values come in through the
 * constructors or internalSet, which converts any object with Convert.toLong. getObject returns
 * the boxed long or null, and the other getters convert the stored long to the requested type with
 * Convert. Equality works across integer holders: it first defers to the superclass check, then
 * compares numbers with IntValue, LongValue and BigIntegerValue instances.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.Convert;
import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.IntType;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.internal.IntTypeImpl;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Date;
import java.util.UUID;

public class LongValue extends AbstractNativeValue {
	/**
	 * Only meaningful while the null flag is clear; a no-arg instance leaves it at the Java
	 * default of 0.
	 */
	private long value;

	public LongValue() {
		super(IntTypeImpl.SINGLETON);
	}

	public LongValue(Object value) {
		super(IntTypeImpl.SINGLETON, value);
	}

	public LongValue(long value) {
		super(IntTypeImpl.SINGLETON);
		this.value = value;
		// Cleared here so a holder built from a primitive is not reported as null, since a long
		// has no null form.
		setNull(false);
	}

	@Override
	protected boolean checkType(KClass type) {
		return type instanceof IntType;
	}

	@Override
	protected void internalSet(Object value) throws ValueConvertException {
		// Conversion runs before the flag is touched, so if Convert.toLong throws, the field and
		// the null flag both keep their previous values.
		this.value = Convert.toLong(value);
		setNull(value == null);
	}

	@Override
	public Object getObject() {
		if (isNull()) {
			return null;
		}
		return value;
	}

	@Override
	public boolean getBoolean() throws ValueConvertException {
		// The primitive getters here do not check the null flag; on a null holder they convert
		// whatever long is stored.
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
		// Null maps to BigInteger.ZERO here, as it does to BigDecimal.ZERO below, while the date,
		// string, byte and UUID getters return null for a null holder.
		if (isNull()) {
			return BigInteger.ZERO;
		}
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
		if (isNull()) {
			return BigDecimal.ZERO;
		}
		return Convert.toBigDecimal(value);
	}

	@Override
	public Date getDate() throws ValueConvertException {
		if (isNull()) {
			return null;
		}
		return Convert.toDate(value);
	}

	@Override
	public Instant getInstant() throws ValueConvertException {
		if (isNull()) {
			return null;
		}
		return Convert.toInstant(value);
	}

	@Override
	public LocalDate getLocalDate() throws ValueConvertException {
		if (isNull()) {
			return null;
		}
		return Convert.toLocalDate(value);
	}

	@Override
	public LocalTime getLocalTime() throws ValueConvertException {
		if (isNull()) {
			return null;
		}
		return Convert.toLocalTime(value);
	}

	@Override
	public LocalDateTime getLocalDateTime() throws ValueConvertException {
		if (isNull()) {
			return null;
		}
		return Convert.toLocalDateTime(value);
	}

	@Override
	public String getString() throws ValueConvertException {
		if (isNull()) {
			return null;
		}
		return Convert.toString(value);
	}

	@Override
	public byte[] getBytes() throws ValueConvertException {
		if (isNull()) {
			return null;
		}
		return Convert.toBytes(value);
	}

	@Override
	public UUID getUuid() throws ValueConvertException {
		if (isNull()) {
			return null;
		}
		return Convert.toUUID(value);
	}

	@Override
	public LongValue clone() {
		return (LongValue) super.clone();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Folds the high 32 bits into the low 32 as Long.hashCode does; for value 1L<<32 the xor
		// gives (1L<<32)|1, whose int cast is 1, and that is then mixed with the superclass hash
		// by 31.
		result = prime * result + (int) (value ^ (value >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (!super.equals(obj)) {
			return false;
		}

		// The superclass check has passed, so when this holder is null the two count as equal
		// without the stored longs being compared.
		if (isNull()) {
			return true;
		}

		// An IntValue is compared through its getLong, so a LongValue holding 5 equals an IntValue
		// holding 5.
		if (obj instanceof IntValue) {
			IntValue other = (IntValue) obj;
			if (value != other.getLong()) {
				return false;
			}
			return true;
		} else if (obj instanceof LongValue) {
			LongValue other = (LongValue) obj;
			if (value != other.value) {
				return false;
			}
			return true;
		} else if (obj instanceof BigIntegerValue) {
			BigIntegerValue other = (BigIntegerValue) obj;
			// Widens this long to BigInteger so that a BigIntegerValue holding 7 equals a
			// LongValue holding 7.
			if (!other.value.equals(Convert.toBigInteger(value))) {
				return false;
			}
			return true;
		} else {
			// Any other type that passed the superclass check raises an exception here rather than
			// returning false.
			throw new UnsupportedOperationException(new StringBuilder().append("Unsupported object equals: ")
				.append(this).append(", ").append(obj).toString());
		}
	}

	@Override
	public String toString() {
		if (isNull()) {
			return "null";
		}
		return String.valueOf(value);
	}
}
