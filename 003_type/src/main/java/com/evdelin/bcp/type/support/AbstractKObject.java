/*
 * Holds a KObject's KClass and gives each interface method a default body, so a concrete subclass
 * overrides only the operations it supports. Both constructors fix the type through setType, which
 * asks the subclass's checkType whether the type fits. Default bodies route through throwUOE,
 * except a handful that return fixed values or do nothing. The final getValue(Class) is built on
 * the single-value getters, so overriding those getters is how a subclass gets typed conversion.
 * Equality checks null state and type here before handing off to KObjectEqualTester, and hashing
 * is handed to KObjectHashCodeGenerator.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.Convert;
import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.AttributeNotFoundException;
import com.evdelin.bcp.type.KArray;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KCollection;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.KObjectCopy;
import com.evdelin.bcp.type.ObjectParser;
import com.evdelin.bcp.type.constraint.CompositeConstraintException;
import com.evdelin.bcp.type.constraint.ConstraintException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * An abstract implementation of {@link KObject}. Most methods from {@link KObject} interface throw 
 * an {@link UnsupportedOperationException}.
 */
public abstract class AbstractKObject implements KObject
{
	/**
	 * getClass() gives the runtime subclass, so log output is filed under the concrete class
	 * rather than under AbstractKObject.
	 */
	protected final Logger logger = LoggerFactory.getLogger(this.getClass());
		
	/**
	 * Written only through setType, which rejects null and any type checkType refuses, so once
	 * construction succeeds this field is never null.
	 */
	private KClass type;
	
	protected transient int modCount = 0;
	
	/**
	 * Runs checkType through setType before any subclass constructor body, so a rejected type
	 * stops construction with IllegalArgumentException.
	 */
	public AbstractKObject(KClass type)
	{
		setType(type);
	}
	
	/**
	 * Takes only the type from obj; no values are copied, so the new object starts with whatever
	 * state its own subclass constructor gives it.
	 */
	public AbstractKObject(KObject obj)
	{
		if (obj == null) {
			// Checked by hand so the failure names the argument instead of surfacing as a bare
			// NullPointerException from obj.getType().
			throw new NullPointerException("Arguement 'obj' is null.");
		}
		
		setType(obj.getType());
	}

	@Override
	public KClass getType() {
		return type;
	}
	
	/**
	 *  Make clear point that the method has failed due to not 
	 *  implmented feature.
	 */
	protected void throwUOE() {
        // Always throws, so no caller ever reaches the code after it.
        throw new UnsupportedOperationException();
    }
	
	/**
	 *  Signals that the attribute with the given name does not exist.
	 */
	protected void throwANFE(String name) {
        // The exception carries this object's type together with the missing name, so the message
        // can say which type lacked the attribute.
        throw new AttributeNotFoundException(getType(), name);
    }
	
	/**
	 * Called from setType, including during the superclass constructor, so an override runs before
	 * the subclass's own fields are initialised and must not depend on them.
	 */
	protected abstract boolean checkType(KClass type);
	
	/**
	 * Final, so subclasses can switch the type later but cannot skip the null check or the
	 * compatibility check.
	 */
	protected final void setType(KClass type) {
		// Spring's Assert.notNull throws IllegalArgumentException, the same exception type used
		// for an incompatible type below.
		Assert.notNull(type, "'type' must not be null");
		if (!checkType(type)) {
			throw new IllegalArgumentException("Type '" + type.getName() + 
				"' is not compatible with '" + this.getClass() + "'.");
		}
		
		this.type = type;
	}
	
	@Override
	public KObject setNull(String name) throws AttributeNotFoundException {
		// throwUOE always throws, but the compiler cannot see that, so each stub still ends with a
		// dummy return of its declared type.
		throwUOE();
		return null;
	}
	
	@Override
	public KObject set(String name, Object value) throws 
		AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public KObject set(String name, Object value, 
			ObjectParser parser) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public KObject set(String name, boolean value) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public KObject set(String name, char value) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public KObject set(String name, byte value) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public KObject set(String name, short value) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public KObject set(String name, int value) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public KObject set(String name, long value) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public KObject set(String name, float value) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public KObject set(String name, double value) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public KObject set(String name, BigInteger value) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public KObject set(String name, BigDecimal value) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public KObject set(String name, String value) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public KObject set(String name, Date value) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public KObject set(String name, Instant value) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public KObject set(String name, LocalDate value) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public KObject set(String name, LocalTime value) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public KObject set(String name, LocalDateTime value) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public KObject set(String name, UUID value) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public KObject set(String name, byte[] value) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public KObject subArray(int fromIndex, int toIndex) {
		throwUOE();
		return null;
	}
	
	@Override
	public KObject addNull() {
		throwUOE();
		return null;
	}
	
	@Override
	public KObject add(Object value) {
		throwUOE();
		return null;
	}
	
	@Override
	public KObject addNull(int index) {
		throwUOE();
		return null;
	}
	
	@Override
	public KObject add(int index, Object value) {
		throwUOE();
		return null;
	}
	
	@Override
	public KObject setNull(int index) {
		throwUOE();
		return null;
	}
	
	@Override
	public KObject set(int index, Object value) {
		throwUOE();
		return null;
	}
	
	@Override
	public boolean isNull() {
		return false;
	}
	
	@Override
	public Object getObject() {
		throwUOE();
		return null;
	}
	
	@Override
	public boolean getBoolean() throws ValueConvertException {
		throwUOE();
		return false;
	}
	
	@Override
	public char getChar() throws ValueConvertException {
		throwUOE();
		return 0;
	}
	
	@Override
	public byte getByte() throws ValueConvertException {
		throwUOE();
		return 0;
	}
	
	@Override
	public short getShort() throws ValueConvertException {
		throwUOE();
		return 0;
	}
	
	@Override
	public int getInt() throws ValueConvertException {
		throwUOE();
		return 0;
	}
	
	@Override
	public long getLong() throws ValueConvertException {
		throwUOE();
		return 0;
	}
	
	@Override
	public BigInteger getBigInteger() throws ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public float getFloat() throws ValueConvertException {
		throwUOE();
		return 0;
	}
	
	@Override
	public double getDouble() throws ValueConvertException {
		throwUOE();
		return 0;
	}
	
	@Override
	public BigDecimal getBigDecimal() throws ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public Date getDate() throws ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public Instant getInstant() throws ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public LocalDate getLocalDate() throws ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public LocalTime getLocalTime() throws ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public LocalDateTime getLocalDateTime() throws ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public byte[] getBytes() throws ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public UUID getUuid() throws ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public String getString() throws ValueConvertException {
		throwUOE();
		return null;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final <T> T getValue(Class<T> clazz) throws ValueConvertException {
		Assert.notNull(clazz, "'type' must not be null");

		// Each primitive class and its wrapper share one branch, and the primitive result is
		// autoboxed: getValue(int.class) calls getInt() and returns an Integer, because a generic
		// method cannot return a raw int.
		if (clazz == Boolean.class || clazz == boolean.class) {
			Boolean val = getBoolean();
			return (T) val;
		} else if (clazz == Character.class || clazz == char.class) {
			Character val = getChar();
			return (T) val;
		} else if (clazz == Byte.class || clazz == byte.class) {
			Byte val = getByte();
			return (T) val;
		} else if (clazz == Short.class || clazz == short.class) {
			Short val = getShort();
			return (T) val;
		} else if (clazz == Integer.class || clazz == int.class) {
			Integer val = getInt();
			return (T) val;
		} else if (clazz == Long.class || clazz == long.class) {
			Long val = getLong();
			return (T) val;
		} else if (clazz == Float.class || clazz == float.class) {
			Float val = getFloat();
			return (T) val;
		} else if (clazz == Double.class || clazz == double.class) {
			Double val = getDouble();
			return (T) val;
		} else if (clazz == BigInteger.class) {
			BigInteger val = getBigInteger();
			return (T) val;
		} else if (clazz == BigDecimal.class) {
			BigDecimal val = getBigDecimal();
			return (T) val;
		} else if (clazz == Date.class) {
			Date val = getDate();
			return (T) val;
		} else if (clazz == Instant.class) {
			Instant val = getInstant();
			return (T) val;
		} else if (clazz == String.class) {
			String val = getString();
			return (T) val;
		} else if (clazz == byte[].class) {
			byte[] val = getBytes();
			return (T) val;
		} else if (clazz == Byte[].class) {
			// A byte[] cannot be cast to Byte[], so the bytes are boxed one by one: getBytes()
			// returning {1, 2} gives Byte[]{1, 2}.
			byte[] val = getBytes();
			Byte[] array = new Byte[val.length];
			for (int i = 0; i < val.length; i++) {
				array[i] = val[i];
			}
			return (T) array;
		} else if (clazz == UUID.class) {
			UUID val = getUuid();
			return (T) val;
		} else {
			// Every class without its own branch lands here, including LocalDate, LocalTime and
			// LocalDateTime, which are read through getObject rather than their dedicated getters.
			Object val = getObject();
			// A value already of the requested class is returned directly, before enum matching or
			// conversion are tried.
			if (clazz.isInstance(val)) {
				return clazz.cast(val);
			}

			// Only a String value is matched against enum constants; an enum target with any other
			// value type goes on to Convert.convert.
			if (clazz.isEnum() && val instanceof String) {
				String name = Convert.toString(val);
				Object[] enumConstants = clazz.getEnumConstants();
				for (int i = 0; i < enumConstants.length; i++) {
					// Compares with toString(), not name(), and is case-sensitive: an enum whose
					// constant prints as "RED" matches "RED" but not "red", and the first constant
					// that matches wins.
					if (enumConstants[i].toString().equals(name)) {
						return (T) enumConstants[i];
					}
				}
				// Reached when no constant matches, so an unknown name fails here and is never
				// passed on to Convert.convert.
				throw new ValueConvertException("Constant '" + name + "' not found in enumeration '" + clazz.getName()
						+ "'");
			}

			// Last resort for every other target class; a value Convert cannot turn into clazz
			// surfaces as the exception Convert raises.
			return Convert.convert(val, clazz);
		}
	}
	
	@Override
	public Set<Map.Entry<String, KObject>> entrySet() {
		throwUOE();
		return null;
	}
	
	@Override
	public Collection<? extends KObject> values() {
		throwUOE();
		return null;
	}
	
	@Override
	public KObject find(String name) {
		throwUOE();
		return null;
	}
	
	@Override
	public KObject get(String name) throws AttributeNotFoundException {
		throwUOE();
		return null;
	}
	
	@Override
	public boolean isNull(String name) throws AttributeNotFoundException {
		throwUOE();
		return false;
	}
	
	@Override
	public Object getObject(String name) throws AttributeNotFoundException {
		throwUOE();
		return null;
	}
	
	@Override
	public boolean getBoolean(String name) throws
		AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return false;
	}
	
	@Override
	public char getChar(String name) throws
		AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return 0;
	}
	
	@Override
	public byte getByte(String name) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return 0;
	}
	
	@Override
	public short getShort(String name) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return 0;
	}
	
	@Override
	public int getInt(String name) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return 0;
	}
	
	@Override
	public long getLong(String name) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return 0;
	}
	
	@Override
	public BigInteger getBigInteger(String name) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public float getFloat(String name) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return 0;
	}
	
	@Override
	public double getDouble(String name) throws AttributeNotFoundException, ValueConvertException {
		// Unlike its by-name neighbours this body returns 0 instead of throwing, so a subclass
		// that does not override it answers 0 for any name.
		return 0;
	}
	
	@Override
	public BigDecimal getBigDecimal(String name) throws AttributeNotFoundException, ValueConvertException {
		// Likewise returns null for any name instead of throwing.
		return null;
	}
	
	@Override
	public byte[] getBytes(String name) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public String getString(String name) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public Date getDate(String name) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public Instant getInstant(String name) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public LocalDate getLocalDate(String name) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public LocalTime getLocalTime(String name) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public LocalDateTime getLocalDateTime(String name) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public UUID getUuid(String name) throws AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public <T> T getValue(String name, Class<T> clazz) throws 
		AttributeNotFoundException, ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public boolean contains(Object o) {
		throwUOE();
		return false;
	}
	
	@Override
	public boolean containsAll(Collection<?> c) {
		throwUOE();
		return false;
	}
	
	@Override
	public boolean containsAll(KCollection c) {
		throwUOE();
		return false;
	}
	
	@Override
	public int lastIndexOf(Object o) {
		throwUOE();
		return 0;
	}
	
	@Override
	public boolean isNull(int index) {
		throwUOE();
		return false;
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
		return 0;
	}
	
	@Override
	public byte getByte(int index) throws ValueConvertException {
		throwUOE();
		return 0;
	}
	
	@Override
	public short getShort(int index) throws ValueConvertException {
		throwUOE();
		return 0;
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
	public BigInteger getBigInteger(int index) throws ValueConvertException {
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
	public BigDecimal getBigDecimal(int index) throws ValueConvertException {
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
	public Instant getInstant(int index) throws ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public LocalDate getLocalDate(int index) throws ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public LocalTime getLocalTime(int index) throws ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public LocalDateTime getLocalDateTime(int index) throws ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public UUID getUuid(int index) throws ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public <T> T getValue(int index, Class<T> clazz) throws ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public int size() {
		throwUOE();
		return 0;
	}
	
	@Override
	public boolean isEmpty() {
		// Returns false instead of throwing, even though size() in this class throws.
		return false;
	}
	
	@Override
	public KObject get(int index) {
		throwUOE();
		return null;
	}
	
	@Override
	public int indexOf(Object o) {
		throwUOE();
		return 0;
	}
	
	@Override
	public Iterator<KObject> iterator() {
		throwUOE();
		return null;
	}
	
	@Override
	public void clear() {
		throwUOE();
	}
	
	@Override
	public boolean remove(Object o) {
		throwUOE();
		return false;
	}
	
	@Override
	public boolean addAll(KObject[] c) {
		throwUOE();
		return false;
	}
	
	@Override
	public boolean addAll(Object[] c) {
		throwUOE();
		return false;
	}
	
	@Override
	public boolean addAll(Collection<? extends KObject> c) {
		throwUOE();
		return false;
	}
	
	@Override
	public boolean addAll(KCollection c) {
		throwUOE();
		return false;
	}
	
	@Override
	public boolean addAll(int index, KObject[] c) {
		throwUOE();
		return false;
	}
	
	@Override
	public boolean addAll(int index, Object[] c) {
		throwUOE();
		return false;
	}
	
	@Override
	public boolean addAll(int index, Collection<?> c) {
		throwUOE();
		return false;
	}
	
	@Override
	public boolean addAll(int index, KArray c) {
		throwUOE();
		return false;
	}
	
	@Override
	public boolean removeAll(Collection<?> c) {
		throwUOE();
		return false;
	}
	
	@Override
	public boolean removeAll(KCollection c) {
		throwUOE();
		return false;
	}
	
	@Override
	public KObject remove(int index) {
		throwUOE();
		return null;
	}
	
	@Override
	public void set(KObject[] c) {
		throwUOE();
	}
	
	@Override
	public KObject[] toArray() {
		throwUOE();
		return null;
	}
	
	@Override
	public <T> T[] toArray(Class<T> clazz) {
		throwUOE();
		return null;
	}
	
	@Override
	public Collection<KObject> toCollection() {
		throwUOE();
		return null;
	}
	
	@Override
	public <T> Collection<T> toCollection(Class<T> clazz) {
		throwUOE();
		return null;
	}
	
	@Override
	public List<KObject> toList() {
		throwUOE();
		return null;
	}
	
	@Override
	public <T> List<T> toList(Class<T> clazz) {
		throwUOE();
		return null;
	}
	
	@Override
	public Set<KObject> toSet() {
		throwUOE();
		return null;
	}
	
	@Override
	public <T> Set<T> toSet(Class<T> clazz) {
		throwUOE();
		return null;
	}
	
	@Override
	public void set(Object value) throws ValueConvertException {
		throwUOE();
	}
	
	@Override
	public void set(Object value, ObjectParser parser) throws AttributeNotFoundException {
		throwUOE();
	}
	
	public void set(Object value, CachedObjectCreator creator) throws ValueConvertException {
		throwUOE();
	}
	
	@Override
	public KObject mapTo(KClass type) {
		throwUOE();
		return null;
	}
	
	@Override
	public Map<String, KObject> toMap() {
		throwUOE();
		return null;
	}
	
	@Override
	public Map<String, Object> toValueMap() {
		throwUOE();
		return null;
	}
	
	@Override
	public <T> T toObject(Class<T> clazz) throws ValueConvertException {
		throwUOE();
		return null;
	}
	
	@Override
	public void validate(String attr) throws ConstraintException {
		throwUOE();
	}
	
	@Override
	public void validate() throws ConstraintException {
	}
	
	@Override
	public void validateAll() throws CompositeConstraintException {
	}
	
	@Override
	public KObjectCopy createCopy() {
		throwUOE();
		return null;
	}
	
	@Override
	public String name() {
		throwUOE();
		return null;
	}
	
	@Override
	public int ordinal() {
		throwUOE();
		return 0;
	}
	
	@Override
	public AbstractKObject clone() {
		AbstractKObject cloned = null;
		try {
			// If Object.clone throws CloneNotSupportedException, the exception is swallowed and
			// this method returns null rather than propagating it.
			cloned = (AbstractKObject) super.clone();
		} catch (CloneNotSupportedException e) { // NOSONAR
			// Intentionally empty
		}
		return cloned;
	}
	
	/**
	 * Mixes only the type into the hash: with a type hash of 7 the result is 31 * 1 + 7 = 38.
	 */
	protected int hashCode0()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public int hashCode() {
		return new KObjectHashCodeGenerator(this).generate();
	}
	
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
		
		KObject other = (KObject) obj;
		
		// Two null objects are equal whatever their types, because this check comes before the
		// type comparison: a null of type A equals a null of type B.
		if (isNull()) {
			return other.isNull();
		}
		
		if (other.isNull()) {
			return false;
		}
		
		// type is non-null once construction succeeds, so calling equals on it here cannot throw
		// NullPointerException.
		if (!this.type.equals(other.getType())) {
			return false;
		}
		
		return new KObjectEqualTester(this, other).equals();
	}
	
	@Override
	public String printDetailString() {
		return this.toString();
	}

}
