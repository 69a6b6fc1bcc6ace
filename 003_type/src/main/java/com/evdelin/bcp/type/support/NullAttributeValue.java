/*
 * Stands in for an attribute whose value is null and remembers which Attribute it belongs to, so
 * that failures can name it. Every override here calls throwNPE and so ends in a
 * NullPointerException naming the attribute and its declaring type. That covers setting or reading
 * a value by attribute name, editing or reading by list index, and replacing the whole value.
 * Members not overridden here keep the behaviour inherited from NullObject.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.AttributeNotFoundException;
import com.evdelin.bcp.type.KArray;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KCollection;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.ObjectParser;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class NullAttributeValue extends NullObject {
	/**
	 * Only read to build the exception message; it supplies the attribute name and, through
	 * getDeclaringClass, the name of the declaring type.
	 */
	private final Attribute attribute;

	public NullAttributeValue(Attribute attribute) {
		this.attribute= attribute;
	}

	public NullAttributeValue(KClass declaringType, String attrName) {
		// Resolves the attribute once at construction, so throwNPE can report it without looking
		// it up again.
		this.attribute= declaringType.getAttribute(attrName);
	}

	/**
	 * Always throws and never returns normally; the message reads, for example, Attribute value is
	 * null: attrName=price, declaringType=Order.
	 */
	private void throwNPE() {
		throw new NullPointerException(new StringBuilder().append("Attribute value is null: attrName=")
			.append(attribute.getName())
			.append(", declaringType=")
			.append(attribute.getDeclaringClass().getName()).toString());
	}

	@Override
	public KObject setNull(String attrName) throws AttributeNotFoundException {
		throwNPE();
		// Never reached, since throwNPE always throws. Java still needs the return because it
		// cannot tell that the void call never completes normally.
		return null;
	}

	@Override
	public KObject set(String attrName, Object value) throws AttributeNotFoundException, ValueConvertException {
		// Each named-attribute setter from here on rejects the write the same way, whatever the
		// value type.
		throwNPE();
		return null;
	}

	@Override
	public KObject set(String attrName, Object value, ObjectParser parser) throws AttributeNotFoundException, ValueConvertException {
		// The parser overload fails before the parser sees the value, so the parser is never
		// called.
		throwNPE();
		return null;
	}

	@Override
	public KObject set(String attrName, boolean value) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public KObject set(String attrName, char value) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public KObject set(String attrName, byte value) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public KObject set(String attrName, short value) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public KObject set(String attrName, int value) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public KObject set(String attrName, long value) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public KObject set(String attrName, float value) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public KObject set(String attrName, double value) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public KObject set(String attrName, BigInteger value) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public KObject set(String attrName, BigDecimal value) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public KObject set(String attrName, String value) throws AttributeNotFoundException, ValueConvertException {
		// The string, date-time, UUID and byte array setters also fail before looking at their
		// argument, so passing null gives the same message.
		throwNPE();
		return null;
	}

	@Override
	public KObject set(String attrName, Date value) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public KObject set(String attrName, Instant value) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public KObject set(String attrName, LocalDate value) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public KObject set(String attrName, LocalTime value) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public KObject set(String attrName, LocalDateTime value) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public KObject set(String attrName, UUID value) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public KObject set(String attrName, byte[] value) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public KObject subArray(int fromIndex, int toIndex) {
		// The list operations from here on, sub-ranges, adds and indexed sets, fail too. No index
		// is checked, so even an out-of-range index reports the null attribute instead of an
		// IndexOutOfBoundsException.
		throwNPE();
		return null;
	}

	@Override
	public KObject addNull() {
		throwNPE();
		return null;
	}

	@Override
	public KObject add(Object e) {
		throwNPE();
		return null;
	}

	@Override
	public KObject addNull(int index) {
		throwNPE();
		return null;
	}

	@Override
	public KObject add(int index, Object e) {
		throwNPE();
		return null;
	}

	@Override
	public KObject setNull(int index) {
		throwNPE();
		return null;
	}

	@Override
	public KObject set(int index, Object e) {
		// Setting an element, like adding one, fails before the element is converted, so no
		// conversion error can come from it.
		throwNPE();
		return null;
	}

	@Override
	public KObject get(String attrName) throws AttributeNotFoundException {
		// Reading a nested attribute also fails, so navigation through a null attribute stops at
		// this object rather than returning a value.
		throwNPE();
		return null;
	}

	@Override
	public boolean isNull(String attrName) throws AttributeNotFoundException {
		// Even asking whether a sub-attribute is null throws; the true after it is never returned.
		throwNPE();
		return true;
	}

	@Override
	public Object getObject(String attrName) throws AttributeNotFoundException {
		throwNPE();
		return null;
	}

	@Override
	public boolean getBoolean(String attrName) throws AttributeNotFoundException, ValueConvertException {
		// The typed getters by name share one pattern: the zero, false or null after throwNPE only
		// satisfies the compiler, and no caller ever receives it.
		throwNPE();
		return false;
	}

	@Override
	public char getChar(String attrName) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return 0;
	}

	@Override
	public byte getByte(String attrName) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return 0;
	}

	@Override
	public short getShort(String attrName) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return 0;
	}

	@Override
	public int getInt(String attrName) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return 0;
	}

	@Override
	public long getLong(String attrName) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return 0;
	}

	@Override
	public BigInteger getBigInteger(String attrName) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public float getFloat(String attrName) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return 0;
	}

	@Override
	public double getDouble(String attrName) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return 0;
	}

	@Override
	public BigDecimal getBigDecimal(String attrName) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public byte[] getBytes(String attrName) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public String getString(String attrName) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public Date getDate(String attrName) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public Instant getInstant(String attrName) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public LocalDate getLocalDate(String attrName) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public LocalTime getLocalTime(String attrName) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public LocalDateTime getLocalDateTime(String attrName) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public UUID getUuid(String attrName) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public <T> T getValue(String attrName, Class<T> type) throws AttributeNotFoundException, ValueConvertException {
		throwNPE();
		// The generic getter fails before any conversion is attempted, so the Class argument is
		// never consulted and may be any class.
		return null;
	}

	@Override
	public boolean isNull(int index) {
		// The index-based null check and typed getters mirror the named ones and throw for any
		// index given, including a negative one.
		throwNPE();
		return true;
	}

	@Override
	public Object getObject(int index) {
		throwNPE();
		return null;
	}

	@Override
	public boolean getBoolean(int index) throws ValueConvertException {
		throwNPE();
		return false;
	}

	@Override
	public char getChar(int index) throws ValueConvertException {
		throwNPE();
		return 0;
	}

	@Override
	public byte getByte(int index) throws ValueConvertException {
		throwNPE();
		return 0;
	}

	@Override
	public short getShort(int index) throws ValueConvertException {
		throwNPE();
		return 0;
	}

	@Override
	public int getInt(int index) throws ValueConvertException {
		throwNPE();
		return 0;
	}

	@Override
	public long getLong(int index) throws ValueConvertException {
		throwNPE();
		return 0;
	}

	@Override
	public BigInteger getBigInteger(int index) throws ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public float getFloat(int index) throws ValueConvertException {
		throwNPE();
		return 0;
	}

	@Override
	public double getDouble(int index) throws ValueConvertException {
		throwNPE();
		return 0;
	}

	@Override
	public BigDecimal getBigDecimal(int index) throws ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public byte[] getBytes(int index) throws ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public String getString(int index) throws ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public Date getDate(int index) throws ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public Instant getInstant(int index) throws ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public LocalDate getLocalDate(int index) throws ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public LocalTime getLocalTime(int index) throws ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public LocalDateTime getLocalDateTime(int index) throws ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public UUID getUuid(int index) throws ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public <T> T getValue(int index, Class<T> type) throws ValueConvertException {
		throwNPE();
		return null;
	}

	@Override
	public KObject get(int index) {
		// Fetching an element as a KObject also throws, matching get by attribute name.
		throwNPE();
		return null;
	}

	@Override
	public int indexOf(Object o) {
		// indexOf throws rather than reporting absence, so callers cannot rely on the usual -1 for
		// a missing element.
		throwNPE();
		return 0;
	}

	@Override
	public boolean addAll(KObject[] array) {
		// Bulk additions from arrays, collections, a KCollection or a KArray fail before the
		// source is read, so a null source gives the same exception message as a real one.
		throwNPE();
		return false;
	}

	@Override
	public boolean addAll(Object[] array) {
		throwNPE();
		return false;
	}

	@Override
	public boolean addAll(Collection<? extends KObject> c) {
		throwNPE();
		return false;
	}

	@Override
	public boolean addAll(KCollection array) {
		throwNPE();
		return false;
	}

	@Override
	public boolean addAll(int index, KObject[] array) {
		throwNPE();
		return false;
	}

	@Override
	public boolean addAll(int index, Object[] array) {
		throwNPE();
		return false;
	}

	@Override
	public boolean addAll(int index, Collection<?> c) {
		throwNPE();
		return false;
	}

	@Override
	public boolean addAll(int index, KArray array) {
		throwNPE();
		return false;
	}

	@Override
	public void set(KObject[] array) {
		// Replacing the whole value is refused as well, whether it comes from a KObject array, a
		// plain object, a parser or a CachedObjectCreator. These methods return void, so no
		// placeholder return follows throwNPE.
		throwNPE();
	}

	@Override
	public void set(Object value) throws ValueConvertException {
		throwNPE();
	}

	@Override
	public void set(Object value, ObjectParser parser) throws AttributeNotFoundException {
		throwNPE();
	}

	@Override
	public void set(Object value, CachedObjectCreator creator) throws ValueConvertException {
		throwNPE();
	}
}
