/*
 * Index-based extension of KCollection. It adds positional reads, typed getters that convert the
 * element at an index, and insert, remove and set by position. Methods that also exist on
 * KCollection are overridden covariantly to return KArray, so chained calls keep the array type.
 */
package com.evdelin.bcp.type;

import com.evdelin.amino.common.ValueConvertException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public interface KArray extends KCollection {

	KObject get(int index);

	int indexOf(Object value);

	int lastIndexOf(Object value);

	/**
	 * The covariant return lets a clone be used as a KArray without a cast.
	 */
	@Override
	KArray clone();

	KArray subArray(int fromIndex, int toIndex);

	boolean isNull(int index);

	/**
	 * getObject returns the raw element, while the typed getters below convert it and may throw
	 * ValueConvertException when it cannot become the requested type.
	 */
	Object getObject(int index);

	boolean getBoolean(int index) throws ValueConvertException;

	char getChar(int index) throws ValueConvertException;

	byte getByte(int index) throws ValueConvertException;

	short getShort(int index) throws ValueConvertException;

	int getInt(int index) throws ValueConvertException;

	long getLong(int index) throws ValueConvertException;

	BigInteger getBigInteger(int index) throws ValueConvertException;

	float getFloat(int index) throws ValueConvertException;

	double getDouble(int index) throws ValueConvertException;

	BigDecimal getBigDecimal(int index) throws ValueConvertException;

	byte[] getBytes(int index) throws ValueConvertException;

	String getString(int index) throws ValueConvertException;

	Date getDate(int index) throws ValueConvertException;

	Instant getInstant(int index) throws ValueConvertException;

	LocalDate getLocalDate(int index) throws ValueConvertException;

	LocalTime getLocalTime(int index) throws ValueConvertException;

	LocalDateTime getLocalDateTime(int index) throws ValueConvertException;

	UUID getUuid(int index) throws ValueConvertException;

	<T> T getValue(int index, Class<T> type) throws ValueConvertException;

	/**
	 * Four positional addAll overloads accept KObject arrays, plain Object arrays, Java
	 * collections or another KArray, and all of them insert starting at index.
	 */
	boolean addAll(int index, KObject[] elements);

	boolean addAll(int index, Object[] elements);

	boolean addAll(int index, Collection<?> elements);

	boolean addAll(int index, KArray elements);

	KObject remove(int index);

	/**
	 * The positional mutators return KArray for chaining, for example arr.add(0, x).setNull(1).
	 */
	KArray addNull(int index);

	KArray add(int index, Object value);

	/**
	 * These override the KCollection append forms, so appending keeps the KArray return type.
	 */
	@Override
	KArray addNull();

	@Override
	KArray add(Object value);

	KArray setNull(int index);

	KArray set(int index, Object value);

}
