/*
 * Represents the absence of a value as a shared KObject built on NullImpl.SINGLETON and exposed
 * through SINGLETON. Setters, adders and the getters that take an attribute name or an index all
 * call throwUOE. The no-argument value getters instead return neutral results: false, zero for
 * numeric types, and null for object types such as String or Date. Collection-style views describe
 * an empty container, and equals treats any KObject whose isNull() is true as equal to this one.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.AttributeNotFoundException;
import com.evdelin.bcp.type.KArray;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KCollection;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.ObjectParser;
import com.evdelin.bcp.type.internal.NullImpl;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class NullObject extends AbstractKObject {

	/**
	 * Shared instance for a null KObject. The constructor is protected, so subclasses can still
	 * create other instances; this is why equals checks isNull() rather than comparing identity
	 * with SINGLETON.
	 */
	public final static NullObject SINGLETON = new NullObject();
	
	/**
	 * Protected rather than private, so subclasses can extend this class; ordinary callers use
	 * SINGLETON.
	 */
	protected NullObject() {
		super(NullImpl.SINGLETON);
	}

	/**
	 * Returns true for every argument, null included, so a null object passes any type check that
	 * goes through this method.
	 */
	@Override
	protected boolean checkType(KClass type) {
		return true;
	}
	
	@Override
	public KObject setNull(String attrName)
			throws AttributeNotFoundException {
		// The compiler requires a return after throwUOE, because a method call cannot end a
		// non-void method; every method below that calls throwUOE follows the same pattern.
		throwUOE();
		return null;
	}

	@Override
	public KObject set(String attrName, Object value)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public KObject set(String attrName, Object value, ObjectParser parser)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public KObject set(String attrName, boolean value)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public KObject set(String attrName, char value)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public KObject set(String attrName, byte value)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public KObject set(String attrName, short value)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public KObject set(String attrName, int value)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public KObject set(String attrName, long value)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public KObject set(String attrName, float value)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public KObject set(String attrName, double value)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public KObject set(String attrName, BigInteger value)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public KObject set(String attrName, BigDecimal value)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public KObject set(String attrName, String value)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public KObject set(String attrName, Date value)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public KObject set(String attrName, Instant value)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public KObject set(String attrName, LocalDate value)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public KObject set(String attrName, LocalTime value)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public KObject set(String attrName, LocalDateTime value)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public KObject set(String attrName, UUID value)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public KObject set(String attrName, byte[] value)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public KObject subArray(int fromIndex, int toIndex) {
		throwUOE();
		return null;
	}

	/**
	 * List-style insertions and index assignments call throwUOE too, so a null object cannot be
	 * grown into an array.
	 */
	@Override
	public KObject addNull() {
		throwUOE();
		return null;
	}

	@Override
	public KObject add(Object e) {
		throwUOE();
		return null;
	}

	@Override
	public KObject addNull(int index) {
		throwUOE();
		return null;
	}

	@Override
	public KObject add(int index, Object e) {
		throwUOE();
		return null;
	}

	@Override
	public KObject setNull(int index) {
		throwUOE();
		return null;
	}

	@Override
	public KObject set(int index, Object e) {
		throwUOE();
		return null;
	}
	
	/**
	 * Unlike isNull(String) and isNull(int), which call throwUOE, this no-argument form answers
	 * true directly; equals relies on it to recognise other null objects.
	 */
	@Override
	public boolean isNull() {
		return true;
	}

	@Override
	public Object getObject() {
		return null;
	}

	/**
	 * The no-argument primitive getters return each type's neutral value (false, '\0' or 0) and do
	 * not call throwUOE.
	 */
	@Override
	public boolean getBoolean() throws ValueConvertException {
		return false;
	}

	@Override
	public char getChar() throws ValueConvertException {
		return '\0';
	}

	@Override
	public byte getByte() throws ValueConvertException {
		return (byte)0;
	}

	@Override
	public short getShort() throws ValueConvertException {
		return (short)0;
	}

	@Override
	public int getInt() throws ValueConvertException {
		return 0;
	}

	@Override
	public long getLong() throws ValueConvertException {
		return 0;
	}

	/**
	 * BigInteger and BigDecimal return their ZERO constants rather than null, which matches the
	 * numeric primitives; getBigInteger(String) and getBigInteger(int) return null after throwUOE.
	 */
	@Override
	public BigInteger getBigInteger() throws ValueConvertException {
		return BigInteger.ZERO;
	}

	@Override
	public float getFloat() throws ValueConvertException {
		return 0;
	}

	@Override
	public double getDouble() throws ValueConvertException {
		return 0;
	}

	@Override
	public BigDecimal getBigDecimal() throws ValueConvertException {
		return BigDecimal.ZERO;
	}

	/**
	 * The date, time, byte-array, UUID and String getters return null, so callers must check the
	 * result before using it.
	 */
	@Override
	public Date getDate() throws ValueConvertException {
		return null;
	}

	@Override
	public Instant getInstant() throws ValueConvertException {
		return null;
	}

	@Override
	public LocalDate getLocalDate() throws ValueConvertException {
		return null;
	}

	@Override
	public LocalTime getLocalTime() throws ValueConvertException {
		return null;
	}

	@Override
	public LocalDateTime getLocalDateTime() throws ValueConvertException {
		return null;
	}

	@Override
	public byte[] getBytes() throws ValueConvertException {
		return null;
	}

	@Override
	public UUID getUuid() throws ValueConvertException {
		return null;
	}

	@Override
	public String getString() throws ValueConvertException {
		return null;
	}

	/**
	 * entrySet, values and find return null rather than empty views, so code that walks attributes
	 * must test for null first; iterator() and toList() below return empty results instead.
	 */
	@Override
	public Set<Map.Entry<String, KObject>> entrySet() {
		return null;
	}

	@Override
	public Collection<? extends KObject> values() {
		return null;
	}

	@Override
	public KObject find(String attrName) {
		return null;
	}

	/**
	 * Attribute reads by name call throwUOE, whereas find above returns null for any name without
	 * calling it.
	 */
	@Override
	public KObject get(String attrName) throws AttributeNotFoundException {
		throwUOE();
		return null;
	}

	@Override
	public boolean isNull(String attrName) throws AttributeNotFoundException {
		throwUOE();
		return true;
	}

	@Override
	public Object getObject(String attrName) throws AttributeNotFoundException {
		throwUOE();
		return null;
	}

	@Override
	public boolean getBoolean(String attrName)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return false;
	}

	@Override
	public char getChar(String attrName)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return '\0';
	}

	@Override
	public byte getByte(String attrName)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return (byte)0;
	}

	@Override
	public short getShort(String attrName)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return (short)0;
	}

	@Override
	public int getInt(String attrName)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return 0;
	}

	@Override
	public long getLong(String attrName)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return 0;
	}

	@Override
	public BigInteger getBigInteger(String attrName)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public float getFloat(String attrName)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return 0;
	}

	@Override
	public double getDouble(String attrName)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return 0;
	}

	@Override
	public BigDecimal getBigDecimal(String attrName)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public byte[] getBytes(String attrName)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public String getString(String attrName)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public Date getDate(String attrName)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public Instant getInstant(String attrName)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public LocalDate getLocalDate(String attrName)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public LocalTime getLocalTime(String attrName)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public LocalDateTime getLocalDateTime(String attrName)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public UUID getUuid(String attrName)
			throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public <T> T getValue(String attrName, Class<T> type) throws AttributeNotFoundException,
			ValueConvertException {
		throwUOE();
		return null;
	}

	/**
	 * Membership queries answer false from contains and both containsAll forms, whatever the
	 * argument holds.
	 */
	@Override
	public boolean contains(Object o) {
		return false;
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		return false;
	}

	@Override
	public boolean containsAll(KCollection array) {
		return false;
	}

	/**
	 * Returns -1, the usual marker for an element that was not found.
	 */
	@Override
	public int lastIndexOf(Object o) {
		return -1;
	}

	/**
	 * Index-based reads call throwUOE for every index, including 0, rather than reporting an
	 * out-of-range position.
	 */
	@Override
	public boolean isNull(int index) {
		throwUOE();
		return true;
	}

	@Override
	public Object getObject(int index) {
		throwUOE();
		return null;
	}

	@Override
	public boolean getBoolean(int index) throws ValueConvertException {
		throwUOE();
		return false;
	}

	@Override
	public char getChar(int index) throws ValueConvertException {
		throwUOE();
		return '\0';
	}

	@Override
	public byte getByte(int index) throws ValueConvertException {
		throwUOE();
		return (byte)0;
	}

	@Override
	public short getShort(int index) throws ValueConvertException {
		throwUOE();
		return (short)0;
	}

	@Override
	public int getInt(int index) throws ValueConvertException {
		throwUOE();
		return 0;
	}

	@Override
	public long getLong(int index) throws ValueConvertException {
		throwUOE();
		return 0;
	}

	@Override
	public BigInteger getBigInteger(int index)
			throws ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public float getFloat(int index) throws ValueConvertException {
		throwUOE();
		return 0;
	}

	@Override
	public double getDouble(int index) throws ValueConvertException {
		throwUOE();
		return 0;
	}

	@Override
	public BigDecimal getBigDecimal(int index)
			throws ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public byte[] getBytes(int index) throws ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public String getString(int index) throws ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public Date getDate(int index) throws ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public Instant getInstant(int index)
			throws ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public LocalDate getLocalDate(int index)
			throws ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public LocalTime getLocalTime(int index)
			throws ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public LocalDateTime getLocalDateTime(int index)
			throws ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public UUID getUuid(int index) throws ValueConvertException {
		throwUOE();
		return null;
	}

	@Override
	public <T> T getValue(int index, Class<T> type)
			throws ValueConvertException {
		throwUOE();
		return null;
	}

	/**
	 * Size 0 and isEmpty true make loops driven by length run zero times, so they never reach the
	 * index getters.
	 */
	@Override
	public int size() {
		return 0;
	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public KObject get(int index) {
		throwUOE();
		return null;
	}

	/**
	 * Unlike lastIndexOf, which returns -1, indexOf calls throwUOE.
	 */
	@Override
	public int indexOf(Object o) {
		throwUOE();
		return 0;
	}

	@Override
	public Iterator<KObject> iterator() {
		// Iterates the shared empty list from Collections, so a for-each loop over this object
		// ends at once.
		return Collections.EMPTY_LIST.iterator();
	}

	/**
	 * Nothing to remove, so this does nothing and does not call throwUOE.
	 */
	@Override
	public void clear() {
	}

	/**
	 * The remove and removeAll forms report no change without calling throwUOE: false, or null
	 * from remove(int) for any index.
	 */
	@Override
	public boolean remove(Object o) {
		return false;
	}

	/**
	 * Every bulk-add form calls throwUOE, even when the argument is empty.
	 */
	@Override
	public boolean addAll(KObject[] array) {
		throwUOE();
		return false;
	}

	@Override
	public boolean addAll(Object[] array) {
		throwUOE();
		return false;
	}

	@Override
	public boolean addAll(Collection<? extends KObject> c) {
		throwUOE();
		return false;
	}

	@Override
	public boolean addAll(KCollection array) {
		throwUOE();
		return false;
	}

	@Override
	public boolean addAll(int index, KObject[] array) {
		throwUOE();
		return false;
	}

	@Override
	public boolean addAll(int index, Object[] array) {
		throwUOE();
		return false;
	}

	@Override
	public boolean addAll(int index, Collection<?> c) {
		throwUOE();
		return false;
	}

	@Override
	public boolean addAll(int index, KArray array) {
		throwUOE();
		return false;
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		return false;
	}

	@Override
	public boolean removeAll(KCollection array) {
		return false;
	}

	@Override
	public KObject remove(int index) {
		return null;
	}

	@Override
	public void set(KObject[] array) {
		throwUOE();
	}

	/**
	 * Builds a fresh zero-length array on each call.
	 */
	@Override
	public KObject[] toArray() {
		return new KObject[0];
	}

	/**
	 * Array.newInstance returns Object, so the cast to T[] is unchecked; for example,
	 * toArray(String.class) yields a String[0].
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> T[] toArray(Class<T> type) {
		return (T[])Array.newInstance(type, 0);
	}

	/**
	 * These come from Collections, whose empty collections are immutable, so adding to them throws
	 * UnsupportedOperationException.
	 */
	@Override
	public Collection<KObject> toCollection() {
		return Collections.emptyList();
	}

	@Override
	public <T> Collection<T> toCollection(Class<T> type) {
		return Collections.emptyList();
	}

	@Override
	public List<KObject> toList() {
		return Collections.emptyList();
	}

	@Override
	public <T> List<T> toList(Class<T> type) {
		return Collections.emptyList();
	}

	@Override
	public Set<KObject> toSet() {
		return Collections.emptySet();
	}

	@Override
	public <T> Set<T> toSet(Class<T> type) {
		return Collections.emptySet();
	}

	/**
	 * Every whole-value assignment overload calls throwUOE.
	 */
	@Override
	public void set(Object value) throws ValueConvertException {
		throwUOE();
	}

	@Override
	public void set(Object value, ObjectParser parser)
			throws AttributeNotFoundException {
		throwUOE();
	}

	@Override
	public void set(Object value, CachedObjectCreator creator)
			throws ValueConvertException {
		throwUOE();
	}

	/**
	 * Mapping to any type returns this same instance, so a null value stays null after conversion.
	 */
	@Override
	public KObject mapTo(KClass type) {
		return this;
	}
	
	/**
	 * Builds a new mutable HashMap on each call, so a caller that fills it does not affect any
	 * other caller.
	 */
	@Override
	public Map<String, KObject> toMap() {
		return new HashMap<String, KObject>();
	}

	@Override
	public Map<String, Object> toValueMap() {
		return new HashMap<String, Object>();
	}

	/**
	 * Yields null for any target class, including primitive wrappers.
	 */
	@Override
	public <T> T toObject(Class<T> clazz) throws ValueConvertException {
		return null;
	}

	@Override
	public String name() {
		return null;
	}

	/**
	 * Returns -1, which no zero-based ordinal can equal; name above returns null.
	 */
	@Override
	public int ordinal() {
		return -1;
	}

	/**
	 * Returns this instead of a copy, so a clone of SINGLETON is still identical to SINGLETON.
	 */
	@Override
	public NullObject clone() {
		return this;
	}

	@Override
	public String toString() {
		return "Null";
	}

	/**
	 * A constant 0 for every instance; equals makes all NullObject instances equal, so they must
	 * share one hash.
	 */
	@Override
	public int hashCode() {
		return 0;
	}

	/**
	 * Equality does not depend on class: any KObject whose isNull() is true equals this one. A
	 * non-KObject argument, or null, gives false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		if (!(obj instanceof KObject)) {
			return false;
		}

		return ((KObject) obj).isNull();
	}

}
