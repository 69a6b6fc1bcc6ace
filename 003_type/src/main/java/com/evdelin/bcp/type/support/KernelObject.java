package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.Convert;
import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.AttributeNotFoundException;
import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KMap;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.KObjects;
import com.evdelin.bcp.type.ObjectParser;
import com.evdelin.bcp.type.StatelessObjectDelegator;
import com.evdelin.bcp.type.TypeDefineBase;
import com.evdelin.bcp.type.TypeRuntimeException;
import com.evdelin.bcp.type.Types;
import com.evdelin.bcp.type.constraint.CompositeConstraintException;
import com.evdelin.bcp.type.constraint.ConstraintException;
import com.evdelin.bcp.type.internal.ConstraintDefinition;
import com.evdelin.bcp.type.internal.ConstraintManager;
import com.evdelin.bcp.type.internal.DefaultKClass;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.util.Assert;

/**
 * A KObject whose state lives in a plain target object. Every attribute read and write goes
 * through the type's delegator, and each mutating call increments modCount.
 */
public class KernelObject extends AbstractKObject {

	protected Object target;
	protected StatelessObjectDelegator delegator;
	
	protected KernelObject(KClass type, boolean nullObject){
		super(type);
		init(nullObject);
	}
	
	/** 
	 * to create a KernalObject with empty initial data.
	 * @param type {@link KClass} 
	 */
	public KernelObject(KClass type) {
		this(type, false);
	}
	
	/** 
	 * to create a KernalObject with existing target instance and KClass 
	 * @param type {@link KClass}
	 * @param target target instance (Must be appropriate to KClass Type)
	 */
	public KernelObject(KClass type, Object target) {
		// The given target is used as is and is not checked against the type.
		super(type);
		this.delegator = type.getStatelessDelegator();
		this.target = target;
	}

	/** 
	 * to create a KernelObject from another KObject
	 */
	public KernelObject(KObject obj) {
		super(obj);
		
		if(obj instanceof KernelObject) {
			// Both wrappers now hold the same target instance; a write through either one is
			// visible through the other.
			this.delegator = ((KernelObject)obj).delegator;
			this.target = ((KernelObject)obj).target;
		}
		else {
			boolean nullObj = obj.isNull();
			init(nullObj);
			if(!nullObj) {
				// Copies the source's data over the fresh target with its defaults; a null source
				// leaves a fresh target with no defaults.
				internalSet(obj, new CachedObjectCreator());
			}
		}
	}
	
	/**
	 * real constructor with map data and koClass
	 * The data must match with kClass
	 * @param type
	 * @param map
	 */
	public KernelObject(KClass type, Map<String,? extends Object> map) {
		super(type);
		this.delegator = type.getStatelessDelegator();
		this.target = delegator.newTarget();
		init(map);
	}
	
	/**
	 * to clone koClass in KObject interface
	 * @param map
	 */
	public KernelObject(KMap map) {
		super(map.getType());
		init(false);
		// Defaults are written first, then the map's contents are laid over them.
		internalSet(map, new CachedObjectCreator());
	}
	
	/* (non-Javadoc)
	 * @see com.evdelin.bcp.type.support.AbstractKObject#checkType(com.evdelin.bcp.type.KClass)
	 */
	@Override
	protected boolean checkType(KClass type) {
		// Only map types are accepted for this object.
		return type.isMap();
	}
	
	public StatelessObjectDelegator getDelegator() {
		return delegator;
	}
	
	/* (non-Javadoc)
	 * @see com.evdelin.bcp.type.support.AbstractKObject#getType()
	 */
	@Override
	public DefaultKClass getType() {
		// A type that is not a DefaultKClass fails here with ClassCastException.
		return (DefaultKClass) super.getType();
	}
	
	private void init(boolean nullObject) {
		delegator = this.getType().getStatelessDelegator();
		// A target that is already assigned is kept; a new one is created only when none exists.
		if(target == null) {
			target = delegator.newTarget();
		}
		if(!nullObject) {
			// The null literal cannot convert to boolean, so this call resolves to init(Map),
			// which with no map writes only attribute defaults. A null object therefore gets a
			// fresh target with no defaults at all.
			init(null);
		}
	}
	
	/** 
	 * to initial the internal data
	 * @param map init value
	 */
	@SuppressWarnings("unchecked")
	protected void init(Map<String, ? extends Object> map) {
		// Needs delegator and target set beforehand, since every write goes into target.
		for (Attribute attr : this.getType().getAttributes()) {
			String name = attr.getName();
			
			//create a null value first
			Object v = null;
			
			//use provided value first, if no value, use default. 
			if (map != null) {
				Object o = map.get(name);
				// A null entry in the map counts as missing, so an explicit null can never
				// override an attribute default here.
				if (o != null) {
					v = o;
				}
			}
			
			if(v == null && attr.getDefault()!=null) {
				// The default is cloned for each instance so that objects built from the same type
				// do not share one default value object.
				v = attr.getDefault().clone();
			}
			
			//set value
			if(v!=null) {
				delegator.setProperty(target, name, v);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.evdelin.bcp.type.KObject#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		// allMatch is true on an empty stream, so a type with no attributes always counts as
		// empty.
		return getType().getAttributes()
				.stream()
				.map(TypeDefineBase::getName)
				.map(n -> delegator.getProperty(target, n))
				.allMatch(e -> e==null);
	}
	
	/* (non-Javadoc)
	 * @see com.evdelin.bcp.type.KObject#isNull()
	 */
	@Override
	public boolean isNull() {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.evdelin.bcp.type.KObject#getObject()
	 */
	@Override
	public Object getObject() {
		return target;
	}
	
	/* (non-Javadoc)
	 * @see com.evdelin.bcp.type.KMap#entrySet()
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Set<Map.Entry<String, KObject>> entrySet() {
		// The map is built fresh on each call, so changes to the returned set never reach the
		// target. Collectors.toMap throws IllegalStateException if two attributes share a name.
		Map<String, KObject> map = getType().getAttributes()
													.stream()
													.map(TypeDefineBase::getName)
													.collect(Collectors.toMap(
																		n->n,
																		n->KObjects.of(delegator.getProperty(target, n), getType().getAttribute(n).getType())
																	));
		
		return map.entrySet();
	}
	
	/* (non-Javadoc)
	 * @see com.evdelin.bcp.type.KMap#values()
	 */
	@Override
	public Collection<? extends KObject> values() {
		// One element per attribute in getAttributes order, each wrapped with its declared type;
		// the list is a snapshot, not a live view.
		List<KObject> list = new ArrayList<KObject>();
		for(Attribute attr:this.getType().getAttributes()) {
			String attrName = attr.getName();
			KClass attrType = attr.getType();
	
			Object value = delegator.getProperty(target, attrName);
			KObject obj = KObjects.of(value, attrType);
			list.add(obj);
		}
		return list;
	}
	
	/* (non-Javadoc)
	 * @see com.evdelin.bcp.type.KObject#find(java.lang.String)
	 */
	@Override
	public KObject find(String attrName) { 
		// Unlike get, an unknown name yields null here instead of reaching the delegator.
		if(this.getType().hasAttribute(attrName)) {
			Object val = delegator.getProperty(target, attrName);
			if(KObjects.isNull(val)) {
				// A stored NullAttributeValue is returned as is; otherwise a new one is made on
				// every call, so two calls need not return the same instance.
				if(val instanceof NullAttributeValue) {
					return (KObject)val;
				}
				else {
					return new NullAttributeValue(this.getType(), attrName);
				}
			}
			return KObjects.of(val, this.getType().getAttribute(attrName).getType());
		}
		else {
			return null;
		}
	}
	
	/**
	 * to get a KObject value with attrName. 
	 * @param attrName name of the attribute
	 * @return KObject
	 * <br>--- Never return null, if value is null, return NullAttributeValue
	 */
	@Override
	public KObject get(String attrName) 
			throws AttributeNotFoundException {
		
		// There is no hasAttribute check; the name goes straight to the delegator. A null value
		// comes back as a NullAttributeValue, never as Java null.
		Object val = delegator.getProperty(target, attrName);
		
		if(KObjects.isNull(val)) {
			if(val instanceof NullAttributeValue) {
				return (KObject)val;
			}
			else {
				return new NullAttributeValue(this.getType(), attrName);
			}
		}
		
		return KObjects.of(val, this.getType().getAttribute(attrName).getType());
	}

	/**
	 * check if value with attrName is null object (Not null value)
	 * @param attrName name of the attribute
	 * @return boolean
	 * <br>true - If value is a null object or null reference.
	 * @throws AttributeNotFoundException if attrName not existed
	 */
	@Override
	public boolean isNull(String attrName) 
			throws AttributeNotFoundException {
		// True both for a Java null and for a stored value that KObjects.isNull treats as null.
		Object val = delegator.getProperty(target, attrName);
		return KObjects.isNull(val);
	}

	/**
	 * to get a object value with attrName from underlying data. The object
	 * must be existed in map first. or an exception will be thrown out. The
	 * object might be NULL if it's not provided, It's caller's responsibility
	 * on how to handle that.
	 * 
	 * @param attrName
	 *            attr name
	 * @return java Object, might be a null value
	 * @throws AttributeNotFoundException
	 *             if attribude does not exist.
	 */
	@Override
	public Object getObject(String attrName) throws AttributeNotFoundException {
		return delegator.getProperty(target, attrName);
	}

	/**
	 * to get a boolean value with attrName from underlying data. The object
	 * must be existed in map first. or an exception will be thrown out.
	 * 
	 * @param attrName
	 *            attrName
	 * @return boolean
	 * @throws AttributeNotFoundException
	 *             -- If attribute doesn't exist in attrList.
	 * @throws ValueConvertException
	 *             -- If Value is NULL or cannot be converted.
	 */
	@Override
	public boolean getBoolean(String attrName) 
			throws AttributeNotFoundException, ValueConvertException {
		// This and the other typed getters read the raw stored value and leave conversion,
		// including the null case, to Convert.
		return Convert.toBoolean(delegator.getProperty(target, attrName));
	}

	/**
	 * to get a char value with attrName
	 * 
	 * @param attrName
	 *            attrName
	 * @return char
	 * @throws AttributeNotFoundException
	 *             -- If attribute doesn't exist in attrList.
	 * @throws ValueConvertException
	 *             -- If Value is NULL or cannot be converted.
	 */
	@Override
	public char getChar(String attrName) 
			throws AttributeNotFoundException, ValueConvertException {
		return Convert.toChar(delegator.getProperty(target, attrName));
	}

	/**
	 * to get a byte value with attrName
	 * 
	 * @param attrName
	 *            attrName
	 * @return byte
	 * @throws AttributeNotFoundException
	 *             -- If attribute doesn't exist in attrList.
	 * @throws ValueConvertException
	 *             -- If Value is NULL or cannot be converted.
	 */
	@Override
	public byte getByte(String attrName) 
			throws AttributeNotFoundException, ValueConvertException {
		return Convert.toByte(delegator.getProperty(target, attrName));
	}

	/**
	 * to get a short value with attrName
	 * 
	 * @param attrName
	 *            attrName
	 * @return short
	 * @throws AttributeNotFoundException
	 *             -- If attribute doesn't exist in attrList.
	 * @throws ValueConvertException
	 *             -- If Value is NULL or cannot be converted.
	 */
	@Override
	public short getShort(String attrName) 
			throws AttributeNotFoundException, ValueConvertException {
		return Convert.toShort(delegator.getProperty(target, attrName));
	}

	/**
	 * to get a int value with attrName
	 * 
	 * @param attrName
	 *            attrName
	 * @return int
	 * @throws AttributeNotFoundException
	 *             -- If attribute doesn't exist in attrList.
	 * @throws ValueConvertException
	 *             -- If Value is NULL or cannot be converted.
	 */
	@Override
	public int getInt(String attrName) 
			throws AttributeNotFoundException, ValueConvertException {
		return Convert.toInt(delegator.getProperty(target, attrName));
	}

	/**
	 * to get a long value with attrName
	 * 
	 * @param attrName
	 *            attrName
	 * @return long
	 * @throws AttributeNotFoundException
	 *             -- If attribute doesn't exist in attrList.
	 * @throws ValueConvertException
	 *             -- If Value is NULL or cannot be converted.
	 */
	@Override
	public long getLong(String attrName) 
			throws AttributeNotFoundException, ValueConvertException {
		return Convert.toLong(delegator.getProperty(target, attrName));
	}

	/**
	 * to get a BigInteger value with attrName
	 * 
	 * @param attrName
	 *            attrName
	 * @return BigInteger
	 * @throws AttributeNotFoundException
	 *             -- If attribute doesn't exist in attrList.
	 * @throws ValueConvertException
	 *             -- If Value is NULL or cannot be converted.
	 */
	@Override
	public BigInteger getBigInteger(String attrName) 
			throws AttributeNotFoundException, ValueConvertException {
		return Convert.toBigInteger(delegator.getProperty(target, attrName));
	}
	
	/**
	 * to get a float value with attrName
	 * 
	 * @param attrName
	 *            attrName
	 * @return float
	 * @throws AttributeNotFoundException
	 *             -- If attribute doesn't exist in attrList.
	 * @throws ValueConvertException
	 *             -- If Value is NULL or cannot be converted.
	 */
	@Override
	public float getFloat(String attrName) 
			throws AttributeNotFoundException, ValueConvertException {
		return Convert.toFloat(delegator.getProperty(target, attrName));
	}

	/**
	 * to get a double value with attrName
	 * 
	 * @param attrName
	 *            attrName
	 * @return double
	 * @throws AttributeNotFoundException
	 *             -- If attribute doesn't exist in attrList.
	 * @throws ValueConvertException
	 *             -- If Value is NULL or cannot be converted.
	 */
	@Override
	public double getDouble(String attrName) 
			throws AttributeNotFoundException, ValueConvertException {
		return Convert.toDouble(delegator.getProperty(target, attrName));
	}

	/**
	 * to get a BigDecimal value with attrName
	 * 
	 * @param attrName
	 *            attrName
	 * @return BigDecimal
	 * @throws AttributeNotFoundException
	 *             -- If attribute doesn't exist in attrList.
	 * @throws ValueConvertException
	 *             -- If Value is NULL or cannot be converted.
	 */
	@Override
	public BigDecimal getBigDecimal(String attrName)
			throws AttributeNotFoundException, ValueConvertException {
		return Convert
				.toBigDecimal(delegator.getProperty(target, attrName));
	}

	/**
	 * to get a byte[] value with attrName
	 * 
	 * @param attrName
	 *            attrName
	 * @return byte[]
	 * @throws AttributeNotFoundException
	 *             -- If attribute doesn't exist in attrList.
	 * @throws ValueConvertException
	 *             -- If Value is NULL or cannot be converted.
	 */
	@Override
	public byte[] getBytes(String attrName) 
			throws AttributeNotFoundException, ValueConvertException {
		return Convert.toBytes(delegator.getProperty(target, attrName));
	}
	
	/**
	 * to get a String value with attrName
	 * 
	 * @param attrName
	 *            attrName
	 * @return String
	 * @throws AttributeNotFoundException
	 *             -- If attribute doesn't exist in attrList.
	 * @throws ValueConvertException
	 *             -- If Value is NULL or cannot be converted.
	 */
	@Override
	public String getString(String attrName) 
			throws AttributeNotFoundException, ValueConvertException {
		return Convert.toString(delegator.getProperty(target, attrName));
	}

	/**
	 * to get a Date value with attrName
	 * 
	 * @param attrName
	 *            attrName
	 * @return Date
	 * @throws AttributeNotFoundException
	 *             -- If attribute doesn't exist in attrList.
	 * @throws ValueConvertException
	 *             -- If Value is NULL or cannot be converted.
	 */
	@Override
	public Date getDate(String attrName) 
			throws AttributeNotFoundException, ValueConvertException {
		return Convert.toDate(delegator.getProperty(target, attrName));
	}
	
	/**
	 * to get a Instant value with attrName
	 * 
	 * @param attrName
	 *            attrName
	 * @return Instant
	 * @throws AttributeNotFoundException
	 *             -- If attribute doesn't exist in attrList.
	 * @throws ValueConvertException
	 *             -- If Value is NULL or cannot be converted.
	 */
	@Override
	public Instant getInstant(String attrName) 
			throws AttributeNotFoundException, ValueConvertException {
		return Convert.toInstant(delegator.getProperty(target, attrName));
	}
	
	/**
	 * get LocalDate value for the attribute.
	 * @param attrName name of the attribute
	 * @return LocalDate
	 * @throws AttributeNotFoundException if attribute doesn't exist
	 * @throws ValueConvertException -- If Value is NULL or cannot be converted.
	 */
	@Override
	public LocalDate getLocalDate(String attrName) 
			throws AttributeNotFoundException, ValueConvertException {
		return Convert.toLocalDate(delegator.getProperty(target, attrName));
	}
	
	/**
	 * get LocalTime value for a special attribute
	 * @param attrName name of the attribute
	 * @return LocalTime
	 * @throws AttributeNotFoundException if attribute doesn't exist
	 * @throws ValueConvertException
	 */
	@Override
	public LocalTime getLocalTime(String attrName) 
			throws AttributeNotFoundException, ValueConvertException {

		return Convert.toLocalTime(delegator.getProperty(target, attrName));
	}

	/**
	 * get LocalDateTime value for a special attribute
	 * @param attrName name of the attribute
	 * @return LocalDateTime
	 * @throws AttributeNotFoundException if attribute doesn't exist
	 * @throws ValueConvertException
	 */
	@Override
	public LocalDateTime getLocalDateTime(String attrName) 
			throws AttributeNotFoundException, ValueConvertException { 
		return Convert.toLocalDateTime(delegator.getProperty(target, attrName));
	}
	
	/**
	 * to get java.util.UUID value for attribute.
	 * @param attrName name of the attribute
	 * @return java.util.UUID
	 * @throws AttributeNotFoundException if attribute not found
	 * @throws ValueConvertException if cannot convert to UUID. Generally, the stored value is not java.util.UUID or BaseUUID
	 */
	@Override
	public UUID getUuid(String attrName) 
			throws AttributeNotFoundException, ValueConvertException {
		return Convert.toUUID(delegator.getProperty(target, attrName));
	}

	/**
	 * to get a special value with attrName, the value should be a java object.
	 * Also, you should provide the java type that you want to get, on this java
	 * object.
	 * 
	 * @param attrName
	 *            attr name
	 * @param type
	 *            java class type
	 * @return special object with generic type T
	 * @throws AttributeNotFoundException
	 *             -- If attribute doesn't exist in attrList.
	 * @throws ValueConvertException
	 *             -- If Value is NULL or cannot be converted.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> T getValue(String attrName, Class<T> type)
			throws AttributeNotFoundException, ValueConvertException {
		// The cast is unchecked and relies on Convert.convert returning an instance of the
		// requested class.
		return (T) Convert.convert(delegator.getProperty(target, attrName), type);
	}
	
	/**
	 * to set NULL value with attr name.
	 * 
	 * @param attrName
	 *            attr name
	 * @return KObject, itself
	 * @throws AttributeNotFoundException
	 *             if attribude does not exist.
	 */
	@Override
	public KObject setNull(String attrName) throws AttributeNotFoundException {
		// Counted as a modification even if the attribute was already null.
		this.modCount++;
		
		delegator.setProperty(target, attrName, null);
		return this;
	}
	
	/* (non-Javadoc)
	 * @see com.evdelin.bcp.type.KObject#set(java.lang.String, java.lang.Object)
	 */
	@Override
	public KObject set(String attrName, Object value)
			throws AttributeNotFoundException, ValueConvertException {
		return set(attrName, value, null);
	}
	
	/* (non-Javadoc)
	 * @see com.evdelin.bcp.type.KObject#set(java.lang.String, java.lang.Object, com.evdelin.bcp.type.ObjectParser)
	 */
	@Override
	public KObject set(String attrName, Object value, ObjectParser parser) throws AttributeNotFoundException, ValueConvertException {
		Assert.notNull(attrName, "'attrName' must not be null");
		
		//set 'null' when some null case
		if(value == null) {
			return setNull(attrName);
		}
		this.modCount++;			
		// The attribute is resolved before any write, because its type drives both the
		// assignability check and the parser path.
		KClass attrType = this.getType().getAttribute(attrName).getType();
		
		if(value instanceof KObject) {
			KObject val = (KObject)value;
			if(val.getType().isNull()) {
				return setNull(attrName);
			}			
			//if is instance of attr type
			if(attrType.isAssignableFrom(val.getType())) {
				// The KObject itself is stored, not its underlying object.
				delegator.setProperty(target, attrName, val);
				return this;
			}
		}

		// Without a parser the value is stored as given, with no conversion to the attribute type.
		if(parser == null) {
			delegator.setProperty(target, attrName, value);
			return this;
		}
		else {
			// With a parser the raw value is first turned into a KObject of the attribute type,
			// and that KObject is what gets stored.
			KObject val = attrType.newInstance(value, parser);	
			delegator.setProperty(target, attrName, val);
			return this;
		}
	}

	/**
	 * to set a boolean value with attrName
	 * 
	 * @param attrName
	 *            attr name
	 * @param value
	 *            Value
	 * @throws AttributeNotFoundException
	 *             if attribute doesn't exist in attrList.
	 * @throws ValueConvertException
	 *             If Value cannot be converted.
	 * @return KObject
	 */
	@Override
	public KObject set(String attrName, boolean value)
			throws AttributeNotFoundException, ValueConvertException {
		// This and the other typed setters store the value as given, autoboxed where primitive,
		// with no conversion and no null handling.
		this.modCount++;
		delegator.setProperty(target, attrName, value);
		return this;
	}

	/**
	 * to set a char value with attrName
	 * 
	 * @param attrName
	 *            attr name
	 * @param value
	 *            Value
	 * @throws AttributeNotFoundException
	 *             if attribute doesn't exist in attrList.
	 * @throws ValueConvertException
	 *             If Value cannot be converted.
	 * @return KObject
	 */
	@Override
	public KObject set(String attrName, char value)
			throws AttributeNotFoundException, ValueConvertException {
		this.modCount++;
		delegator.setProperty(target, attrName, value);
		return this;
	}

	/**
	 * to set a byte value with attrName
	 * 
	 * @param attrName
	 *            attr name
	 * @param value
	 *            byte Value
	 * @throws AttributeNotFoundException
	 *             if attribute doesn't exist in attrList.
	 * @throws ValueConvertException
	 *             If Value cannot be converted.
	 * @return KObject
	 */
	@Override
	public KObject set(String attrName, byte value)
			throws AttributeNotFoundException, ValueConvertException {
		this.modCount++;
		delegator.setProperty(target, attrName, value);
		return this;
	}

	/**
	 * to set a short value with attrName
	 * 
	 * @param attrName
	 *            attr name
	 * @param value
	 *            short Value
	 * @throws AttributeNotFoundException
	 *             if attribute doesn't exist in attrList.
	 * @throws ValueConvertException
	 *             If Value cannot be converted.
	 * @return KObject
	 */
	@Override
	public KObject set(String attrName, short value)
			throws AttributeNotFoundException, ValueConvertException {
		this.modCount++;
		delegator.setProperty(target, attrName, value);
		return this;
	}

	/**
	 * to set a int value with attrName
	 * 
	 * @param attrName
	 *            attr name
	 * @param value
	 *            int Value
	 * @throws AttributeNotFoundException
	 *             if attribute doesn't exist in attrList.
	 * @throws ValueConvertException
	 *             If Value cannot be converted.
	 * @return KObject
	 */
	@Override
	public KObject set(String attrName, int value)
			throws AttributeNotFoundException, ValueConvertException {
		this.modCount++;
		delegator.setProperty(target, attrName, value);
		return this;
	}

	/**
	 * to set a long value with attrName
	 * 
	 * @param attrName
	 *            attr name
	 * @param value
	 *            long Value
	 * @throws AttributeNotFoundException
	 *             if attribute doesn't exist in attrList.
	 * @throws ValueConvertException
	 *             If Value cannot be converted.
	 * @return KObject
	 */
	@Override
	public KObject set(String attrName, long value)
			throws AttributeNotFoundException, ValueConvertException {
		this.modCount++;
		delegator.setProperty(target, attrName, value);
		return this;
	}

	/**
	 * to set a float value with attrName
	 * 
	 * @param attrName
	 *            attr name
	 * @param value
	 *            float Value
	 * @throws AttributeNotFoundException
	 *             if attribute doesn't exist in attrList.
	 * @throws ValueConvertException
	 *             If Value cannot be converted.
	 * @return KObject
	 */
	@Override
	public KObject set(String attrName, float value)
			throws AttributeNotFoundException, ValueConvertException {
		this.modCount++;
		delegator.setProperty(target, attrName, value);
		return this;
	}

	/**
	 * to set a double value with attrName
	 * 
	 * @param attrName
	 *            attr name
	 * @param value
	 *            double Value
	 * @throws AttributeNotFoundException
	 *             if attribute doesn't exist in attrList.
	 * @throws ValueConvertException
	 *             If Value cannot be converted.
	 * @return KObject
	 */
	@Override
	public KObject set(String attrName, double value)
			throws AttributeNotFoundException, ValueConvertException {
		this.modCount++;
		delegator.setProperty(target, attrName, value);
		return this;
	}

	/**
	 * to set a BigInteger value with attr
	 * 
	 * @param attrName
	 *            attr name
	 * @param value
	 *            BigInteger Value
	 * @throws AttributeNotFoundException
	 *             if attribute doesn't exist in attrList.
	 * @throws ValueConvertException
	 *             If Value cannot be converted.
	 * @return KObject
	 */
	@Override
	public KObject set(String attrName, BigInteger value)
			throws AttributeNotFoundException, ValueConvertException {
		this.modCount++;
		delegator.setProperty(target, attrName, value);
		return this;
	}

	/**
	 * to set a BigDecimal value with attrName
	 * 
	 * @param attrName
	 *            attr name
	 * @param value
	 *            BigDecimal Value
	 * @throws AttributeNotFoundException
	 *             if attribute doesn't exist in attrList.
	 * @throws ValueConvertException
	 *             If Value cannot be converted.
	 * @return KObject
	 */
	@Override
	public KObject set(String attrName, BigDecimal value)
			throws AttributeNotFoundException, ValueConvertException {
		this.modCount++;
		delegator.setProperty(target, attrName, value);
		return this;
	}

	/**
	 * to set a String value with attrName
	 * 
	 * @param attrName
	 *            attr name
	 * @param value
	 *            String Value
	 * @throws AttributeNotFoundException
	 *             if attribute doesn't exist in attrList.
	 * @throws ValueConvertException
	 *             If Value cannot be converted.
	 * @return KObject
	 */
	@Override
	public KObject set(String attrName, String value)
			throws AttributeNotFoundException, ValueConvertException {
		this.modCount++;
		delegator.setProperty(target, attrName, value);
		return this;
	}

	/**
	 * to set a Date value with attrName
	 * 
	 * @param attrName
	 *            attr name
	 * @param value
	 *            Date Value
	 * @throws AttributeNotFoundException
	 *             if attribute doesn't exist in attrList.
	 * @throws ValueConvertException
	 *             If Value cannot be converted.
	 * @return KObject
	 */
	@Override
	public KObject set(String attrName, Date value)
			throws AttributeNotFoundException, ValueConvertException {
		this.modCount++;
		delegator.setProperty(target, attrName, value);
		return this;
	}
	
	/**
	 * to set a Instant value with attrName
	 * 
	 * @param attrName
	 *            attr name
	 * @param value
	 *            Instant Value
	 * @throws AttributeNotFoundException
	 *             if attribute doesn't exist in attrList.
	 * @throws ValueConvertException
	 *             If Value cannot be converted.
	 * @return KObject
	 */
	@Override
	public KObject set(String attrName, Instant value)
			throws AttributeNotFoundException, ValueConvertException {
		this.modCount++;
		delegator.setProperty(target, attrName, value);
		return this;
	}

	/**
	 * to set a LocalDate value for the attribute.
	 * @param attrName name of the attribute
	 * @param value value
	 * @return KObject, itself
	 * @throws AttributeNotFoundException
	 * @throws ValueConvertException
	 */
	@Override
	public KObject set(String attrName, LocalDate value)
			throws AttributeNotFoundException, ValueConvertException {
		this.modCount++;
		delegator.setProperty(target, attrName, value);
		return this;
	}
	
	/**
	 * to set a LocalTime value with attrName
	 * 
	 * @param attrName attr name
	 * @param value value
	 * @throws AttributeNotFoundException
	 * @throws ValueConvertException
	 * @return KObject, itself
	 */
	@Override
	public KObject set(String attrName, LocalTime value)
			throws AttributeNotFoundException, ValueConvertException {
		this.modCount++;
		delegator.setProperty(target, attrName, value);
		return this;
	}
	
	/**
	 * to set a LocalDateTime value with attrName
	 * 
	 * @param attrName attr name
	 * @param value value
	 * @throws AttributeNotFoundException
	 * @throws ValueConvertException
	 * @return KObject, itself
	 */
	@Override
	public KObject set(String attrName, LocalDateTime value)
			throws AttributeNotFoundException, ValueConvertException {
		this.modCount++;
		delegator.setProperty(target, attrName, value);
		return this;
	}
	
	/**
	 * to set a java.util.UUID or BaseUUID value with attrName corresponding to
	 * an attribute that type is UUID(java.util.UUID or BaseUUID)
	 * 
	 * @param attrName
	 *            attr name
	 * @param value
	 *            UUID Value
	 * @throws AttributeNotFoundException
	 * @throws ValueConvertException
	 *             if value cannot be converted to java.util.UUID.
	 * @return KObject, itself
	 */
	@Override
	public KObject set(String attrName, UUID value)
			throws AttributeNotFoundException, ValueConvertException {
		this.modCount++;
		delegator.setProperty(target, attrName, value);
		return this;
	}

	/**
	 * to set a byte[] value with attrName.
	 * 
	 * @param attrName
	 *            attr name
	 * @param value
	 *            byte[] Value
	 * @throws AttributeNotFoundException
	 *             if attribute does not exist.
	 * @throws ValueConvertException
	 *             if cannot be converted.
	 * @return KObject, itself
	 */
	@Override
	public KObject set(String attrName, byte[] value)
			throws AttributeNotFoundException, ValueConvertException {
		this.modCount++;
		delegator.setProperty(target, attrName, value);
		return this;
	}

	/* (non-Javadoc)
	 * @see com.evdelin.bcp.type.KObject#set(java.lang.Object)
	 */
	@Override
	public void set(Object value) throws ValueConvertException {
		set(value, new CachedObjectCreator());
	}
	
	/* (non-Javadoc)
	 * @see com.evdelin.bcp.type.KObject#set(java.lang.Object, com.evdelin.bcp.type.ObjectParser)
	 */
	@Override
	public void set(Object value, ObjectParser parser) throws AttributeNotFoundException {
		set(value, CachedObjectCreator.getCreator(parser));
	}
	
	/**
	 * to clone KClass by using 'set(value)' (KObject)
	 * If underline 'value' is not same type, it will be handled by the given creator
	 * 
	 * @param value 
	 * @throws ValueConvertException 
	 * @throws AttributeNotFoundException
	 */
	@Override
	public void set(Object value, CachedObjectCreator creator) throws ValueConvertException {
		internalSet(value, creator);
	}

	/**
	 * to internally clone KClass by using 'set(value)' (KObject)
	 * 
	 * @param value 
	 * @throws ValueConvertException
	 * @throws AttributeNotFoundException
	 */
	protected void internalSet(Object value, CachedObjectCreator creator) throws ValueConvertException {
		// Null and the empty string are ignored entirely: modCount is not bumped and the current
		// target stays as it was.
		if(value == null || "".equals(value)) {
			return;
		}
		
		this.modCount++;

		// The type's Java class decides whether the value is adopted as the target or copied from.
		if(this.getType().getJavaType().isInstance(value)) {
			// The value becomes the target by reference and replaces the old target wholesale;
			// later writes through this object land in the caller's object.
			target = value;
		}
		else {
			// Otherwise the creator fills this object from the value.
			creator.handleMapObject(this, value);
		}
	}

	/* (non-Javadoc)
	 * @see com.evdelin.bcp.type.KObject#clear()
	 */
	@Override
	public void clear() {	
		this.modCount++;
		
		// Every attribute is set to null; defaults are not reapplied as they are at construction.
		this.getType().getAttributes()
					.stream()
					.map(TypeDefineBase::getName)
					.forEach(n->delegator.setProperty(target, n, null));
	}
	
	/* (non-Javadoc)
	 * @see com.evdelin.bcp.type.KObject#mapTo(com.evdelin.bcp.type.KClass)
	 */
	@Override
	public KObject mapTo(KClass type) {
		// This is an identity comparison: only the very same KClass instance returns this object;
		// an equal but distinct type still builds a new object.
		if(this.getType() == type) {
			return this;
		}
		
		if(!type.isMap()) {
			throwUOE();
		}
		
		// Values are matched to the new type by attribute name. Names the new type lacks are
		// dropped, and its attributes with no value here get their defaults. A type without a
		// delegator gets a map-backed object, as its newInstance does.
		return type.getStatelessDelegator() != null ? new KernelObject(type, toValueMap()) : new KernelMap(type, toMap());
	}
	
	/* (non-Javadoc)
	 * @see com.evdelin.bcp.type.KObject#toObject(java.lang.Class)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> T toObject(Class<T> clazz) throws ValueConvertException {
		Assert.notNull(clazz, "'clazz' must not be null");
		
		//if KObject just return me
		if(clazz.isAssignableFrom(KObject.class)) {
			return (T)this;
		}
		
		// A target that already is of the requested class is returned directly, so changes to it
		// write through to this object.
		if(clazz.isInstance(target)) {
			return (T)target;
		}
		
		// This creator is the schema one, a different class from the CachedObjectCreator used by
		// set. Any failure is wrapped in TypeRuntimeException carrying this object's text.
		com.evdelin.bcp.type.internal.schema.CachedObjectCreator creator = new com.evdelin.bcp.type.internal.schema.CachedObjectCreator();
		try {
			return creator.createObject(clazz, this);
		}
		catch(Exception e) {
			throw new TypeRuntimeException("Error occurs while converting "+this.toString()+" to "+clazz, e); 
		}
	}
	
	/* (non-Javadoc)
	 * @see com.evdelin.bcp.type.KMapBase#toMap()
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Map<String, KObject> toMap() {
		// Like entrySet, this is a new map per call and is not backed by the target.
		return getType().getAttributes()
							.stream()
							.map(TypeDefineBase::getName)
							.collect(Collectors.toMap(
									n->n,
									n->KObjects.of(delegator.getProperty(target, n), this.getType().getAttribute(n).getType())
								));
	}
	
	/* (non-Javadoc)
	 * @see com.evdelin.bcp.type.KObject#toValueMap()
	 */
	@Override
	public Map<String, Object> toValueMap() {
		// Raw values straight from the target, without KObject wrapping. A HashMap is filled
		// directly because Collectors.toMap rejects the null value of an unset attribute.
		return getType().getAttributes()
						.stream()
						.map(TypeDefineBase::getName)
						.collect(HashMap::new,
								(m, n)->m.put(n, delegator.getProperty(target, n)),
								HashMap::putAll);
	}
	
	/**
	 * to validate Constraint on specific attribute, if attribute value not match
	 * with specific constraint, an exception will be threw
	 * 
	 * @param attrName
	 *            attribute name
	 * @throws ConstraintException
	 */
	@Override
	public void validate(String attrName) throws ConstraintException {
		Assert.notNull(attrName, "'attrName' must not be null");
		
		KClass type = this.getType();
		Attribute attribute = type.getAttribute(attrName);

		ConstraintManager constraintManager = ConstraintManager.getInstance();
		
		for(KObject annotation:attribute.getAnnotations()) {
			KAnnotation annotationType = (KAnnotation)annotation.getType();
			if(Types.isConstraint(annotationType)) {
				String name = annotationType.getName();
				ConstraintDefinition definition = constraintManager.get(name);
				// Stops at the first failing constraint. The value is read with get, so a null
				// attribute reaches the validator as a NullAttributeValue.
				definition.getValidator().validate(attribute, this.get(attribute.getName()), annotation);	
			}
		}
	}

	/**
	 * to validate Constraint on all attributes. if
	 * data is not match with any constraint, an exception will be thrown
	 */
	@Override
	public void validate() throws ConstraintException {
		KClass type = this.getType();
		ConstraintManager constraintManager = ConstraintManager.getInstance();
		
		try {
			// Attribute constraints run first, in attribute order, then the type-level ones; the
			// first failure ends the whole run.
			for (Attribute attr : type.getAttributes()) {
				for(KObject annotation:attr.getAnnotations()) {
					KAnnotation annotationType = (KAnnotation)annotation.getType();
					if(Types.isConstraint(annotationType)) {
						String name = annotationType.getName();
						ConstraintDefinition definition = constraintManager.get(name);
						definition.getValidator().validate(attr, this.get(attr.getName()), annotation);	
					}
				}
			}
			
			for(KObject annotation:type.getAnnotations()) {
				KAnnotation annotationType = (KAnnotation)annotation.getType();
				if(Types.isConstraint(annotationType)) {
					String name = annotationType.getName();
					ConstraintDefinition definition = constraintManager.get(name);
					definition.getValidator().validate(type, this, annotation);
				}
			}
		}
		catch (ConstraintException e) {
			// A ConstraintException passes through unchanged; any other exception is wrapped, so
			// callers only ever see ConstraintException.
			throw e;
		} 
		catch (Exception e) {
			throw new ConstraintException("Failed to perform validate: "+e.getMessage(), e);
		}
	}

	/**
	 * to validate Constraint on all attributes. if data is not match with any
	 * constraint, a CompositeConstraintException will be thrown.
	 */
	@Override
	public void validateAll() throws CompositeConstraintException {
		KClass type = this.getType();
		ConstraintManager constraintManager = ConstraintManager.getInstance();
		
		// Collects every failure instead of stopping at the first one, and is thrown only if at
		// least one was added.
		CompositeConstraintException exception = new CompositeConstraintException(this);
		
		for (Attribute attr : type.getAttributes()) {
			for(KObject annotation:attr.getAnnotations()) {
				KAnnotation annotationType = (KAnnotation)annotation.getType();
				if(Types.isConstraint(annotationType)) {
					String name = annotationType.getName();
					ConstraintDefinition definition = constraintManager.get(name);
					try{
						definition.getValidator().validate(attr, this.get(attr.getName()), annotation);	
					}
					catch(ConstraintException e) {
						exception.addException(e);
					}
					catch (Exception e) {
						// Failures other than constraint violations are wrapped and collected too,
						// so one failing validator does not hide the other results.
						ConstraintException ce = new ConstraintException("Failed to perform validate: "+e.getMessage(), e);
						exception.addException(ce);
					}
				}
			}
		}
		
		for(KObject annotation:type.getAnnotations()) {
			KAnnotation annotationType = (KAnnotation)annotation.getType();
			if(Types.isConstraint(annotationType)) {
				String name = annotationType.getName();
				ConstraintDefinition definition = constraintManager.get(name);
				try{
					definition.getValidator().validate(type, this, annotation);
				}
				catch(ConstraintException e) {
					exception.addException(e);
				}
				catch (Exception e) {
					ConstraintException ce = new ConstraintException("Failed to perform validate: "+e.getMessage(), e);
					exception.addException(ce);
				}
			}
		}
		
		if(exception.hasError()) {
			throw exception;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.evdelin.bcp.type.KObject#createCopy()
	 */
	@Override
	public KernelObjectCopy createCopy() {
		return new KernelObjectCopy(this);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public KernelObject clone() {
		//clone the target
		Object c = null;
		if(target instanceof Cloneable) {
			Method m = null;
			try {
				// getMethod finds only public methods, so a Cloneable target whose clone is not
				// public falls back to the attribute copy below.
				m = target.getClass().getMethod("clone");
			}
			catch(Exception e) {
				// Lookup and invocation failures are logged only at trace level and fall through
				// to the attribute copy.
				logger.trace("No clone method found in " + target.getClass().getName(), e);
			}
			
			if (m != null) {
				try {
					c = m.invoke(target);
				} catch (Exception e) {
					logger.trace(
							"Failed to invoke clone method in "
									+ target.getClass().getName(), e);
				}
			}
		}
		
		// In the fallback the same value references read from the old target are handed to
		// setProperty for the new target, one attribute at a time.
		if (c == null) {
			// clone api not available or failed. Use the delegator to create a new target
			c = delegator.newTarget();

			// Copy from old to the new
			for (Attribute attr : getType().getAttributes()) {
				String attrName = attr.getName();

				Object v = delegator.getProperty(target, attrName);
				delegator.setProperty(c, attrName, v);
			}
		}

		// The clone keeps the same type but gets its own target.
		return new KernelObject(getType(), c);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Throws NullPointerException if target is null.
		result = prime * result + target.hashCode();
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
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

		KObject other = (KObject) obj;

		// isNull() returns false in this class, so this branch matters only where a subclass
		// overrides it.
		if (isNull()) {
			return other.isNull();
		}

		if (other.isNull()) {
			return false;
		}

		if (!this.getType().equals(other.getType())) {
			return false;
		}

		//check actual object equals
		if(obj instanceof KernelObject) {
			KernelObject another = (KernelObject)obj;
			// Equal targets are only a quick true; unequal targets still fall through to the
			// value-by-value comparison below.
			if(target.equals(another.target)) {
				return true;
			}
		}
		
		//still check the value.
		return new KObjectEqualTester(this, other)
					.equals();

	}

	/**
	 * A common way to print KObject as String.
	 */
	@Override
	public String toString() {
		return new KObjectSimplePrinter(this).printString();
	}
	
	/**
	 * A detail way to print KObject information as String.
	 */
	@Override
	public String printDetailString() {
		return new KObjectDetailPrinter(this).printString();
	}

}
