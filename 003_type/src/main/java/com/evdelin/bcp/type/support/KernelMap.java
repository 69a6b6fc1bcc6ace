/*
 * KernelMap is a record-like object that stores attribute values as KObjects in a HashMap keyed by
 * attribute name, shaped by a map-kind KClass whose attributes decide which names may be read or
 * set. Constructors seed the map from a supplied map or from the attribute defaults, and some then
 * overlay another object's content through a CachedObjectCreator. Typed getters all read through
 * internalGetAttribute and turn a null value into Java null, false or 0. Setters convert raw
 * values with the attribute type's newInstance and bump modCount on each change. Validation looks
 * up each constraint annotation on the attributes, then on the type itself, in the
 * ConstraintManager.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.AttributeNotFoundException;
import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KMap;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.KObjects;
import com.evdelin.bcp.type.ObjectParser;
import com.evdelin.bcp.type.TypeRuntimeException;
import com.evdelin.bcp.type.Types;
import com.evdelin.bcp.type.constraint.CompositeConstraintException;
import com.evdelin.bcp.type.constraint.ConstraintException;
import com.evdelin.bcp.type.internal.ConstraintDefinition;
import com.evdelin.bcp.type.internal.ConstraintManager;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.springframework.util.Assert;

/**
 * Mutable map-kind KObject; each instance owns its HashMap, but the KObject values placed in it
 * can be shared with other objects through clone, mapTo, toMap and the KObject setter.
 */
public class KernelMap extends AbstractKObject {

	/**
	 * Keys are attribute names; a missing key and a stored null value both read as null through
	 * the typed getters, while setNull stores an explicit NullAttributeValue.
	 */
	protected Map<String, KObject> map = new HashMap<>();

	/**
	 * With nullObject true the map is left empty and no defaults are applied; with false,
	 * init(null) fills in the attribute defaults.
	 */
	protected KernelMap(KClass type, boolean nullObject) {
		super(type);
		init(nullObject);
	}

	public KernelMap(KClass type) {
		this(type, false);
	}

	/**
	 * For a non-null source the defaults are seeded first, then internalSet writes the source's
	 * content over them; for a null source the map stays empty.
	 */
	public KernelMap(KObject obj) {
		super(obj);
		boolean nill = obj.isNull();
		init(nill);
		if (!nill)
			internalSet(obj, new CachedObjectCreator());
	}

	/**
	 * Entries from the given map are kept by reference when their type fits the attribute, not
	 * copied.
	 */
	public KernelMap(KClass type, Map<String, ? extends KObject> map) {
		super(type);
		init(map);
	}

	/**
	 * Defaults are applied first so that attributes missing from the source map still end up with
	 * their default values.
	 */
	public KernelMap(KMap map) {
		super(map.getType());
		init(false);
		internalSet(map, new CachedObjectCreator());
	}

	@Override
	protected boolean checkType(KClass type) {
		return type.isMap();
	}

	/**
	 * Passing null to the map overload means only defaults are used.
	 */
	private void init(boolean nullObject) {
		if (!nullObject)
			init(null);
	}

	/**
	 * Walks the declared attributes, not the supplied map, so keys that are not attributes are
	 * dropped; a supplied value is kept only if it is an instance of the attribute type or is
	 * null, otherwise the default is used, for example an attribute given a value of an unrelated
	 * type falls back to its default or gets no entry.
	 */
	protected void init(Map<String, ? extends KObject> map) {
		for (Attribute attr : getType().getAttributes()) {
			String name = attr.getName();
			KClass t = attr.getType();
			KObject v = null;
			if (map != null) {
				KObject o = map.get(name);
				if (o != null && (t.isInstance(o) || o.isNull()))
					v = o;
			}
			// Value-kind defaults are stored directly; other defaults are cloned so that changing
			// this object's value does not change the attribute's own default.
			if (v == null && attr.getDefault() != null) {
				// NOTE:default values will be shared by na objects!
				if (attr.getType().isValue()) // if type IsValue it is immutable
					v = attr.getDefault();
				else
					// if mutable, clone it!
					v = attr.getDefault().clone();
			}
			// An attribute with neither a fitting value nor a default gets no entry, so the map
			// can hold fewer keys than the type has attributes.
			if (v != null)
				this.map.put(name, v);
		}
	}

	@Override
	public boolean isEmpty() {
		// Also empty when every entry is null, for example after setNull has been called on each
		// attribute.
		if (map.isEmpty())
			return true;
		return map.entrySet().stream().allMatch(e -> e.getValue().isNull());
	}

	@Override
	public boolean isNull() {
		// The map object itself is never null, even when built with nullObject true.
		return false;
	}

	/**
	 * Returns the live view of the backing map, so changes made through it skip attribute checks
	 * and modCount.
	 */
	@Override
	public Set<Map.Entry<String, KObject>> entrySet() {
		return map.entrySet();
	}

	@Override
	public Collection<? extends KObject> values() {
		return map.values();
	}

	@Override
	public KObject find(String attrName) {
		// Unlike get, no attribute check is made: an unknown name and an unset one both give null.
		return map.get(attrName);
	}

	protected void checkAttribute(final String attrName) {
		if (!getType().hasAttribute(attrName))
			throw new AttributeNotFoundException(getType(), attrName);
	}

	/**
	 * The attribute name is only checked when no entry exists: a declared but unset attribute
	 * returns null, an undeclared one throws AttributeNotFoundException.
	 */
	protected KObject internalGetAttribute(String attrName)
			throws AttributeNotFoundException {
		KObject val = map.get(attrName);
		if (val == null)
			checkAttribute(attrName);
		return val;
	}

	@Override
	public KObject get(String attrName) throws AttributeNotFoundException {
		KObject val = internalGetAttribute(attrName);
		// A null value that is not already a NullAttributeValue is replaced by one carrying this
		// type and the attribute name; the replacement is returned but not stored in the map.
		if (KObjects.isNull(val) && !(val instanceof NullAttributeValue)) {
			val = new NullAttributeValue(getType(), attrName);
		}
		return val;
	}

	@Override
	public boolean isNull(String attrName) throws AttributeNotFoundException {
		KObject val = internalGetAttribute(attrName);
		return KObjects.isNull(val);
	}

	@Override
	public Object getObject(String attrName) throws AttributeNotFoundException {
		KObject val = internalGetAttribute(attrName);
		// Null attributes give Java null here; the primitive getters below give false or 0
		// instead, so a stored zero and a null read the same through them.
		return KObjects.isNotNull(val) ? val.getObject() : null;
	}

	@Override
	public boolean getBoolean(String attrName)
			throws AttributeNotFoundException, ValueConvertException {
		KObject val = internalGetAttribute(attrName);
		return KObjects.isNotNull(val) ? val.getBoolean() : false;
	}

	@Override
	public char getChar(String attrName) throws AttributeNotFoundException,
			ValueConvertException {
		KObject val = internalGetAttribute(attrName);
		return KObjects.isNotNull(val) ? val.getChar() : 0;
	}

	@Override
	public byte getByte(String attrName) throws AttributeNotFoundException,
			ValueConvertException {
		KObject val = internalGetAttribute(attrName);
		return KObjects.isNotNull(val) ? val.getByte() : 0;
	}

	@Override
	public short getShort(String attrName) throws AttributeNotFoundException,
			ValueConvertException {
		KObject val = internalGetAttribute(attrName);
		return KObjects.isNotNull(val) ? val.getShort() : 0;
	}

	@Override
	public int getInt(String attrName) throws AttributeNotFoundException,
			ValueConvertException {
		KObject val = internalGetAttribute(attrName);
		return KObjects.isNotNull(val) ? val.getInt() : 0;
	}

	@Override
	public long getLong(String attrName) throws AttributeNotFoundException,
			ValueConvertException {
		KObject val = internalGetAttribute(attrName);
		return KObjects.isNotNull(val) ? val.getLong() : 0;
	}

	@Override
	public BigInteger getBigInteger(String attrName)
			throws AttributeNotFoundException, ValueConvertException {
		KObject val = internalGetAttribute(attrName);
		return KObjects.isNotNull(val) ? val.getBigInteger() : null;
	}

	@Override
	public float getFloat(String attrName) throws AttributeNotFoundException,
			ValueConvertException {
		KObject val = internalGetAttribute(attrName);
		return KObjects.isNotNull(val) ? val.getFloat() : 0;
	}

	@Override
	public double getDouble(String attrName) throws AttributeNotFoundException,
			ValueConvertException {
		KObject val = internalGetAttribute(attrName);
		return KObjects.isNotNull(val) ? val.getDouble() : 0;
	}

	@Override
	public BigDecimal getBigDecimal(String attrName)
			throws AttributeNotFoundException, ValueConvertException {
		KObject val = internalGetAttribute(attrName);
		return KObjects.isNotNull(val) ? val.getBigDecimal() : null;
	}

	@Override
	public byte[] getBytes(String attrName) throws AttributeNotFoundException,
			ValueConvertException {
		KObject val = internalGetAttribute(attrName);
		return KObjects.isNotNull(val) ? val.getBytes() : null;
	}

	@Override
	public String getString(String attrName) throws AttributeNotFoundException,
			ValueConvertException {
		KObject val = internalGetAttribute(attrName);
		return KObjects.isNotNull(val) ? val.getString() : null;
	}

	@Override
	public Date getDate(String attrName) throws AttributeNotFoundException,
			ValueConvertException {
		KObject val = internalGetAttribute(attrName);
		return KObjects.isNotNull(val) ? val.getDate() : null;
	}

	@Override
	public Instant getInstant(String attrName)
			throws AttributeNotFoundException, ValueConvertException {
		KObject val = internalGetAttribute(attrName);
		return KObjects.isNotNull(val) ? val.getInstant() : null;
	}

	@Override
	public LocalDate getLocalDate(String attrName)
			throws AttributeNotFoundException, ValueConvertException {
		KObject val = internalGetAttribute(attrName);
		return KObjects.isNotNull(val) ? val.getLocalDate() : null;
	}

	@Override
	public LocalTime getLocalTime(String attrName)
			throws AttributeNotFoundException, ValueConvertException {
		KObject val = internalGetAttribute(attrName);
		return KObjects.isNotNull(val) ? val.getLocalTime() : null;
	}

	@Override
	public LocalDateTime getLocalDateTime(String attrName)
			throws AttributeNotFoundException, ValueConvertException {
		KObject val = internalGetAttribute(attrName);
		return KObjects.isNotNull(val) ? val.getLocalDateTime() : null;
	}

	@Override
	public UUID getUuid(String attrName) throws AttributeNotFoundException,
			ValueConvertException {
		KObject val = internalGetAttribute(attrName);
		return KObjects.isNotNull(val) ? val.getUuid() : null;
	}

	@Override
	public <T> T getValue(String attrName, Class<T> type)
			throws AttributeNotFoundException, ValueConvertException {
		KObject val = internalGetAttribute(attrName);
		return KObjects.isNotNull(val) ? val.getValue(type) : null;
	}

	@Override
	public KObject setNull(String attrName) throws AttributeNotFoundException {
		// modCount is raised before checkAttribute, so it also rises when the name is unknown and
		// the call throws.
		modCount++;
		checkAttribute(attrName);
		// The key is kept with an explicit null marker rather than removed, so it still appears in
		// entrySet and in toValueMap as a null value.
		map.put(attrName, new NullAttributeValue(getType(), attrName));
		return this;
	}

	@Override
	public KObject set(String attrName, Object value) throws AttributeNotFoundException, ValueConvertException {
		return set(attrName, value, null);
	}

	@Override
	public KObject set(String attrName, Object value,
			ObjectParser parser) throws AttributeNotFoundException, ValueConvertException {
		// A Java null is routed to setNull, which raises modCount itself, so this path does not
		// count twice.
		if (value == null)
			return setNull(attrName);

		modCount++;

		// The attribute's declared type decides both whether a KObject can be stored as is and how
		// other values are converted.
		KClass attrType = getType().getAttribute(attrName).getType();
		if (value instanceof KObject) {
			KObject val = (KObject) value;
			// An assignable KObject is stored by reference, not copied, so later changes to it
			// show through this map.
			if (attrType.isAssignableFrom(val.getType())) {
				map.put(attrName, val);
				return this;
			}
			// A null KObject of a type the attribute does not accept becomes an explicit null
			// instead of going through conversion.
			if (val.isNull())
				return setNull(attrName);
		}

		// NOTE: Create new value object of specified attrname's type!
		KObject val = attrType.newInstance(value, parser);

		map.put(attrName, val);
		return this;
	}

	@Override
	public KObject set(String attrName, boolean value)
			throws AttributeNotFoundException, ValueConvertException {
		// Primitive overloads cannot receive null, so they skip the setNull check and always
		// convert through the attribute type's newInstance, which may throw ValueConvertException.
		modCount++;
		KObject val = getType().getAttribute(attrName).getType()
				.newInstance(value);
		map.put(attrName, val);
		return this;
	}

	@Override
	public KObject set(String attrName, char value)
			throws AttributeNotFoundException, ValueConvertException {
		modCount++;
		KObject val = getType().getAttribute(attrName).getType()
				.newInstance(value);
		map.put(attrName, val);
		return this;
	}

	@Override
	public KObject set(String attrName, byte value)
			throws AttributeNotFoundException, ValueConvertException {
		modCount++;
		KObject val = getType().getAttribute(attrName).getType()
				.newInstance(value);
		map.put(attrName, val);
		return this;
	}

	@Override
	public KObject set(String attrName, short value)
			throws AttributeNotFoundException, ValueConvertException {
		modCount++;
		KObject val = getType().getAttribute(attrName).getType()
				.newInstance(value);
		map.put(attrName, val);
		return this;
	}

	@Override
	public KObject set(String attrName, int value)
			throws AttributeNotFoundException, ValueConvertException {
		modCount++;
		KObject val = getType().getAttribute(attrName).getType()
				.newInstance(value);
		map.put(attrName, val);
		return this;
	}

	@Override
	public KObject set(String attrName, long value)
			throws AttributeNotFoundException, ValueConvertException {
		modCount++;
		KObject val = getType().getAttribute(attrName).getType()
				.newInstance(value);
		map.put(attrName, val);
		return this;
	}

	@Override
	public KObject set(String attrName, float value)
			throws AttributeNotFoundException, ValueConvertException {
		modCount++;
		KObject val = getType().getAttribute(attrName).getType()
				.newInstance(value);
		map.put(attrName, val);
		return this;
	}

	@Override
	public KObject set(String attrName, double value)
			throws AttributeNotFoundException, ValueConvertException {
		modCount++;
		KObject val = getType().getAttribute(attrName).getType()
				.newInstance(value);
		map.put(attrName, val);
		return this;
	}

	@Override
	public KObject set(String attrName, BigInteger value)
			throws AttributeNotFoundException, ValueConvertException {
		// Object overloads send null to setNull before raising modCount, so each call counts one
		// change.
		if (value == null)
			return setNull(attrName);

		modCount++;
		KObject val = getType().getAttribute(attrName).getType()
				.newInstance(value);
		map.put(attrName, val);
		return this;
	}

	@Override
	public KObject set(String attrName, BigDecimal value)
			throws AttributeNotFoundException, ValueConvertException {
		if (value == null)
			return setNull(attrName);

		modCount++;
		KObject val = getType().getAttribute(attrName).getType()
				.newInstance(value);
		map.put(attrName, val);
		return this;
	}

	@Override
	public KObject set(String attrName, String value)
			throws AttributeNotFoundException, ValueConvertException {
		if (value == null)
			return setNull(attrName);

		modCount++;
		KObject val = getType().getAttribute(attrName).getType()
				.newInstance(value);
		map.put(attrName, val);
		return this;
	}

	@Override
	public KObject set(String attrName, Date value)
			throws AttributeNotFoundException, ValueConvertException {
		if (value == null)
			return setNull(attrName);

		modCount++;
		KObject val = getType().getAttribute(attrName).getType()
				.newInstance(value);
		map.put(attrName, val);
		return this;
	}

	@Override
	public KObject set(String attrName, Instant value)
			throws AttributeNotFoundException, ValueConvertException {
		if (value == null)
			return setNull(attrName);

		modCount++;
		KObject val = getType().getAttribute(attrName).getType()
				.newInstance(value);
		map.put(attrName, val);
		return this;
	}

	@Override
	public KObject set(String attrName, LocalDate value)
			throws AttributeNotFoundException, ValueConvertException {
		if (value == null)
			return setNull(attrName);

		modCount++;
		KObject val = getType().getAttribute(attrName).getType()
				.newInstance(value);
		map.put(attrName, val);
		return this;
	}

	@Override
	public KObject set(String attrName, LocalTime value)
			throws AttributeNotFoundException, ValueConvertException {
		if (value == null)
			return setNull(attrName);

		modCount++;
		KObject val = getType().getAttribute(attrName).getType()
				.newInstance(value);
		map.put(attrName, val);
		return this;
	}

	@Override
	public KObject set(String attrName, LocalDateTime value)
			throws AttributeNotFoundException, ValueConvertException {
		if (value == null)
			return setNull(attrName);

		modCount++;
		KObject val = getType().getAttribute(attrName).getType()
				.newInstance(value);
		map.put(attrName, val);
		return this;
	}

	@Override
	public KObject set(String attrName, UUID value)
			throws AttributeNotFoundException, ValueConvertException {
		if (value == null)
			return setNull(attrName);

		modCount++;
		KObject val = getType().getAttribute(attrName).getType()
				.newInstance(value);
		map.put(attrName, val);
		return this;
	}

	@Override
	public KObject set(String attrName, byte[] value)
			throws AttributeNotFoundException, ValueConvertException {
		if (value == null)
			return setNull(attrName);

		modCount++;
		KObject val = getType().getAttribute(attrName).getType()
				.newInstance(value);
		map.put(attrName, val);
		return this;
	}

	@Override
	public void set(Object value) throws ValueConvertException {
		set(value, new CachedObjectCreator());
	}

	/**
	 * Wraps the parser in a creator; all three bulk setters end in internalSet.
	 */
	@Override
	public void set(Object value, ObjectParser parser)
			throws AttributeNotFoundException {
		set(value, CachedObjectCreator.getCreator(parser));
	}

	@Override
	public void set(Object value, CachedObjectCreator creator)
			throws ValueConvertException {
		internalSet(value, creator);
	}

	protected void internalSet(Object value, CachedObjectCreator creator) throws ValueConvertException {
		// Null and the empty string are ignored without raising modCount, so setting "" leaves
		// existing entries untouched.
		if (value == null || "".equals(value))
			return;

		modCount++;
		// The creator writes entries into this map on top of whatever is already there, such as
		// defaults seeded by a constructor.
		creator.handleMapObject(this, value);
	}

	@Override
	public void clear() {
		modCount++;
		// Defaults are removed as well, so after clear every getter reads null, false or 0 until
		// values are set again.
		map.clear();
	}

	@Override
	public KObject mapTo(KClass type) {
		// The new map is built under the target type, so only entries whose names are attributes
		// of that type and whose types fit are kept, and those are shared with this object.
		if (!type.isMap())
			throwUOE();

		return new KernelMap(type, map);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T toObject(Class<T> clazz) throws ValueConvertException {
		Assert.notNull(clazz, "'clazz' must not be null");

		// isAssignableFrom(KObject.class) holds for KObject and its supertypes, so asking for
		// Object returns this object itself rather than a converted bean.
		if (clazz.isAssignableFrom(KObject.class))
			return (T) this;

		// Any failure while building the bean is wrapped in TypeRuntimeException whose message
		// includes this object's printed form.
		com.evdelin.bcp.type.internal.schema.CachedObjectCreator creator = new com.evdelin.bcp.type.internal.schema.CachedObjectCreator();
		try {
			return creator.createObject(clazz, this);
		} catch (Exception e) {
			throw new TypeRuntimeException(
					"Error occurs while converting " + toString() + " to "
							+ clazz, e);
		}
	}

	@Override
	public Map<String, KObject> toMap() {
		// Shallow copy: the new map can be changed freely, but its KObject values are the same
		// instances.
		return new HashMap<>(map);
	}

	@Override
	public Map<String, Object> toValueMap() {
		Map<String, Object> valMap = new HashMap<>();
		// Explicit nulls become Java null values under their keys rather than being left out.
		map.entrySet().stream()
				.forEach(e -> valMap.put(e.getKey(), getValue(e.getValue())));
		return valMap;
	}

	private Object getValue(KObject val) {
		return KObjects.isNotNull(val) ? val.getObject() : null;
	}

	@Override
	public void validate(String attrName) throws ConstraintException {
		// Only the named attribute's constraints run; class-level constraints are not checked
		// here.
		Assert.notNull(attrName, "'attrName' must not be null");

		KClass type = getType();
		Attribute attribute = type.getAttribute(attrName);

		ConstraintManager constraintManager = ConstraintManager.getInstance();
		for (KObject annotation : attribute.getAnnotations()) {
			KAnnotation annotationType = (KAnnotation) annotation.getType();
			// Non-constraint annotations are skipped; each constraint is found by its annotation
			// name, and the value is read through get, so an unset attribute reaches the validator
			// as a NullAttributeValue.
			if (!Types.isConstraint(annotationType))
				continue; // Maybe the annotation is an arbitrary annotation
			String name = annotationType.getName();
			ConstraintDefinition definition = constraintManager.get(name);
			definition.getValidator().validate(attribute,
					get(attribute.getName()), annotation);
		}
	}

	@Override
	public void validate() throws ConstraintException {
		KClass type = getType();
		ConstraintManager constraintManager = ConstraintManager.getInstance();

		// performs attribute level validation
		try {
			// Attribute constraints run before class constraints, and the first failure ends the
			// walk.
			for (Attribute attr : type.getAttributes()) {
				for (KObject annotation : attr.getAnnotations()) {
					KAnnotation annotationType = (KAnnotation) annotation
							.getType();
					if (!Types.isConstraint(annotationType))
						continue; // Maybe the annotation is an arbitrary
					// annotation
					String name = annotationType.getName();
					ConstraintDefinition definition = constraintManager
							.get(name);
					definition.getValidator().validate(attr,
							get(attr.getName()), annotation);
				}
			}

			// performs class level validation
			for (KObject annotation : type.getAnnotations()) {
				KAnnotation annotationType = (KAnnotation) annotation.getType();
				if (!Types.isConstraint(annotationType))
					continue; // Maybe the annotation is an arbitrary annotation
				String name = annotationType.getName();
				ConstraintDefinition definition = constraintManager.get(name);
				definition.getValidator().validate(type, this, annotation);
			}
		} catch (ConstraintException e) {
			// A ConstraintException is rethrown unchanged so callers see the validator's own
			// error; other exceptions, such as from lookups or casts, are wrapped.
			throw e;
		} catch (Exception e) {
			throw new ConstraintException(
					"Failed to perform validate: " + e.getMessage(), e);
		}
	}

	@Override
	public void validateAll() throws CompositeConstraintException {
		KClass type = getType();
		ConstraintManager constraintManager = ConstraintManager.getInstance();

		// Gathers every failure instead of stopping at the first; it is thrown only if at least
		// one was added.
		CompositeConstraintException exception = new CompositeConstraintException(
				this);

		// performs attribute level validation
		for (Attribute attr : type.getAttributes()) {
			for (KObject annotation : attr.getAnnotations()) {
				KAnnotation annotationType = (KAnnotation) annotation.getType();
				if (!Types.isConstraint(annotationType))
					continue; // Maybe the annotation is an arbitrary annotation
				String name = annotationType.getName();
				ConstraintDefinition definition = constraintManager.get(name);
				try {
					definition.getValidator().validate(attr,
							get(attr.getName()), annotation);
				} catch (ConstraintException e) {
					exception.addException(e);
				} catch (Exception e) {
					// Other exceptions are wrapped so that the composite holds only
					// ConstraintExceptions.
					ConstraintException ce = new ConstraintException(
							"Failed to perform validate: " + e.getMessage(), e);
					exception.addException(ce);
				}
			}
		}

		// performs class level validation
		for (KObject annotation : type.getAnnotations()) {
			KAnnotation annotationType = (KAnnotation) annotation.getType();
			if (!Types.isConstraint(annotationType))
				continue; // Maybe the annotation is an arbitrary annotation
			String name = annotationType.getName();
			ConstraintDefinition definition = constraintManager.get(name);
			try {
				// Class-level validators receive the whole object, not a single attribute value.
				definition.getValidator().validate(type, this, annotation);
			} catch (ConstraintException e) {
				exception.addException(e);
			} catch (Exception e) {
				ConstraintException ce = new ConstraintException(
						"Failed to perform validate: " + e.getMessage(), e);
				exception.addException(ce);
			}
		}

		// throw exception if validate not passed!
		if (exception.hasError())
			throw exception;
	}

	@Override
	public KernelMapCopy createCopy() {
		// Unlike clone, this returns a KernelMapCopy built from this object.
		return new KernelMapCopy(this);
	}

	@Override
	public KernelMap clone() {
		// The new instance seeds defaults, cloning the mutable ones, then putAll overwrites them
		// with this object's entries, so values are shared; an attribute this object lacks, for
		// example after clear, gets its default back in the clone.
		KernelMap another = new KernelMap(getType());
		another.map.putAll(map);
		return another;
	}

	@Override
	public String toString() {
		// Uses the simple printer; printDetailString below uses the detail printer.
		return new KObjectSimplePrinter(this).printString();
	}

	@Override
	public String printDetailString() {
		return new KObjectDetailPrinter(this).printString();
	}

}
