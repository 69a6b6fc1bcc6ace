/*
 * Scalar side of the type system: a single value with a KClass type that can be tested for null
 * and read as any common Java type through the ReadableValue accessors. Each of those accessors
 * declares ValueConvertException for a value that cannot be converted to the requested type.
 * getValue covers any other target through a Class token.
 */
package com.evdelin.bcp.type;

import com.evdelin.amino.common.ReadableValue;
import com.evdelin.amino.common.ValueConvertException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Date;
import java.util.UUID;

public interface KValue extends KObjectBase, ReadableValue {

    @Override
    public boolean equals(Object obj);

    @Override
    public int hashCode();

    @Override
    public KClass getType();

    /**
     * KObjects.isNull and isNotNull call this, so a non-null reference that holds no value is
     * treated the same as Java null there.
     */
    public boolean isNull();

    @Override
    public Object getObject();

    @Override
    public boolean getBoolean() throws ValueConvertException;

    @Override
    public char getChar() throws ValueConvertException;

    @Override
    public byte getByte() throws ValueConvertException;

    @Override
    public short getShort() throws ValueConvertException;

    @Override
    public int getInt() throws ValueConvertException;

    @Override
    public long getLong() throws ValueConvertException;

    @Override
    public BigInteger getBigInteger() throws ValueConvertException;

    @Override
    public float getFloat() throws ValueConvertException;

    @Override
    public double getDouble() throws ValueConvertException;

    @Override
    public BigDecimal getBigDecimal() throws ValueConvertException;

    @Override
    public Date getDate() throws ValueConvertException;

    @Override
    public Instant getInstant() throws ValueConvertException;

    @Override
    public LocalDate getLocalDate() throws ValueConvertException;

    @Override
    public LocalTime getLocalTime() throws ValueConvertException;

    @Override
    public LocalDateTime getLocalDateTime() throws ValueConvertException;

    @Override
    public byte[] getBytes() throws ValueConvertException;

    @Override
    public UUID getUuid() throws ValueConvertException;

    @Override
    public String getString() throws ValueConvertException;

    /**
     * Generic form of the getters above, where a Class token chooses the target type.
     */
    @Override
    public <T> T getValue(Class<T> cls) throws ValueConvertException;

    /**
     * Narrows the KObjectBase clone to KValue.
     */
    public KValue clone();

}
