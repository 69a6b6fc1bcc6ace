/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.common;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Date;
import java.util.UUID;

/**
 * Keyed values readable as the common Java types.
 */
public interface ReadableMap {
	Object getObject(String key);

	boolean getBoolean(String key) throws ValueConvertException;

	char getChar(String key) throws ValueConvertException;

	byte getByte(String key) throws ValueConvertException;

	short getShort(String key) throws ValueConvertException;

	int getInt(String key) throws ValueConvertException;

	long getLong(String key) throws ValueConvertException;

	BigInteger getBigInteger(String key) throws ValueConvertException;

	float getFloat(String key) throws ValueConvertException;

	double getDouble(String key) throws ValueConvertException;

	BigDecimal getBigDecimal(String key) throws ValueConvertException;

	byte[] getBytes(String key) throws ValueConvertException;

	String getString(String key) throws ValueConvertException;

	Date getDate(String key) throws ValueConvertException;

	Instant getInstant(String key) throws ValueConvertException;

	LocalDate getLocalDate(String key) throws ValueConvertException;

	LocalTime getLocalTime(String key) throws ValueConvertException;

	LocalDateTime getLocalDateTime(String key) throws ValueConvertException;

	UUID getUuid(String key) throws ValueConvertException;

	<T> T getValue(String key, Class<T> type) throws ValueConvertException;

	<T> T toObject(Class<T> type) throws ValueConvertException;
}
