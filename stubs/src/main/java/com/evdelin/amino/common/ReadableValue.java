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
 * A single value readable as the common Java types.
 */
public interface ReadableValue {
	Object getObject();

	boolean getBoolean() throws ValueConvertException;

	char getChar() throws ValueConvertException;

	byte getByte() throws ValueConvertException;

	short getShort() throws ValueConvertException;

	int getInt() throws ValueConvertException;

	long getLong() throws ValueConvertException;

	BigInteger getBigInteger() throws ValueConvertException;

	float getFloat() throws ValueConvertException;

	double getDouble() throws ValueConvertException;

	BigDecimal getBigDecimal() throws ValueConvertException;

	Date getDate() throws ValueConvertException;

	Instant getInstant() throws ValueConvertException;

	LocalDate getLocalDate() throws ValueConvertException;

	LocalTime getLocalTime() throws ValueConvertException;

	LocalDateTime getLocalDateTime() throws ValueConvertException;

	byte[] getBytes() throws ValueConvertException;

	UUID getUuid() throws ValueConvertException;

	String getString() throws ValueConvertException;

	<T> T getValue(Class<T> type) throws ValueConvertException;
}
