/*
 * Converts arbitrary Java values into KObject wrappers for a requested KClass. Each result is
 * remembered by refined type and input identity, so converting the same object again returns the
 * same wrapper. createObject first narrows the type through the registered ObjectParsers. It then
 * lets a TypeDetector build either a scalar value or an empty container, caches it, and only
 * afterwards hands map and collection wrappers the input to fill. The handle methods pass an input
 * through the parsers, where the first one to accept it wins. That parser feeds inner visitors
 * that convert each attribute or element by calling createObject again, so nested structures are
 * built recursively through one shared cache.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.Convert;
import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.ArrayVisitor;
import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.BooleanType;
import com.evdelin.bcp.type.BytesType;
import com.evdelin.bcp.type.DateTimeType;
import com.evdelin.bcp.type.FixnumType;
import com.evdelin.bcp.type.FloatType;
import com.evdelin.bcp.type.IntType;
import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KEnum;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.KObjects;
import com.evdelin.bcp.type.MapVisitor;
import com.evdelin.bcp.type.Null;
import com.evdelin.bcp.type.ObjectParser;
import com.evdelin.bcp.type.SetVisitor;
import com.evdelin.bcp.type.StringType;
import com.evdelin.bcp.type.TypeDetector;
import com.evdelin.bcp.type.TypeRuntimeException;
import com.evdelin.bcp.type.UuidType;

import java.math.BigInteger;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.util.Assert;

public class CachedObjectCreator {
	
	/**
	 * Returns a new creator on each call; a null parser leaves only the standard parser
	 * registered.
	 */
	public static CachedObjectCreator getCreator(ObjectParser parser) {
		CachedObjectCreator creator = new CachedObjectCreator();
		if (parser != null) {
			creator.addObjectParser(parser);			
		}
		return creator;
	}
	
	/**
	 * Maps a refined type plus input identity to the wrapper built for it; this class never
	 * removes entries, so every converted input and wrapper stays reachable for the creator's
	 * lifetime.
	 */
	private Map<Key, CacheValue> cache;
	/**
	 * Parsers in the order they are asked; the standard parser starts here and stays last because
	 * addObjectParser inserts at the front.
	 */
	private List<ObjectParser> parsers;
	
	public CachedObjectCreator() {
		cache = new HashMap<>();
		parsers = new ArrayList<>();
		parsers.add(StandardObjectParser.SINGLETON);
	}
	
	/**
	 * Returns null on a miss, which createObject takes as the signal to build a new wrapper.
	 */
	private final KObject findCache(KClass model, Object obj) {
		Key key = new Key(model, obj);
		CacheValue value = cache.get(key);
		return value != null ? value.dynObj : null;
	}
	
	private final void addCache(KClass type, Object obj, KObject dynObj) {
		cache.put(new Key(type, obj), new CacheValue(dynObj));
	}
	
	/**
	 * A null input gives the shared null object, and an existing KObject passes through unchanged
	 * if it fits the type or is itself null; anything else is converted and cached. Example:
	 * calling twice with the same list instance and type returns the identical wrapper, while an
	 * equal but distinct list gets its own, because the cache compares inputs with ==.
	 */
	public KObject createObject(KClass type, Object obj) {		
		if (obj == null)
			return NullObject.SINGLETON;
		
		if (obj instanceof KObject) {
			KObject dataObj = (KObject) obj;
			// A wrapper of another type is still accepted when it reports isNull, so a null of any
			// type can stand for any requested type.
			if (!type.isInstance(dataObj)) {
				if (!dataObj.isNull())
					throw new ValueConvertException("Cannot cast " + dataObj.getType().getName() + " to " + type.getName());
			}
			return dataObj;
		}
		
		// Caching and detection both use the narrowed type, so the cache key matches what later
		// calls compute for the same input.
		type = getType(type, obj);
		KObject o = findCache(type, obj);
		if (o != null) {
			return o;
		}
		
		// Each branch creates a wrapper matching the type's kind; containers start empty and are
		// filled only after caching.
		AbstractKObject ko = type.detect(new TypeDetector<Object, AbstractKObject>() {
			@Override
			public AbstractKObject inAnnotation(KAnnotation type, Object input) {
				return new KernelAnnotation(type);
			}

			@Override
			public AbstractKObject inArray(KClass type, Object input) {
				return new KernelArray(type);
			}

			@Override
			public AbstractKObject inSet(KClass type, Object input) {
				return new KernelSet(type);
			}

			@Override
			public AbstractKObject inBoolean(BooleanType type, Object input) {
				return new BooleanValue(input);
			}

			@Override
			public AbstractKObject inBytes(BytesType type, Object input) {
				return new BytesValue(input);
			}

			// Date and TemporalAccessor inputs are kept as they are. Any other input is tried as
			// an instant, then as a date. If both conversions fail, the instant error is the one
			// thrown, wrapped in RuntimeException only when it is checked.
			@Override
			public AbstractKObject inDateTime(DateTimeType type, Object input) {
				if (input instanceof Date)
					return new DateValue(input);
				if (input instanceof TemporalAccessor)
					return new InstantValue(input);
				try {
					return new InstantValue(Convert.toInstant(input));
				}
				catch (Exception e1) {
					try {
						return new DateValue(Convert.toDate(input));
					}
					catch (Exception e) {
						if (e1 instanceof RuntimeException)
							throw (RuntimeException) e1;
						throw new RuntimeException(e1);
					}
				}
			}

			@Override
			public AbstractKObject inEnum(KEnum type, Object input) {
				return (AbstractKObject) type.newInstance(input);
			}

			@Override
			public AbstractKObject inFixnum(FixnumType type, Object input) {
				return new BigDecimalValue(input);
			}

			// Float and Double keep their own precision class; any other input is converted to a
			// double, and conversion errors propagate.
			@Override
			public AbstractKObject inFloat(FloatType type, Object input) {
				if (input instanceof Float)
					return new FloatValue(input);
				if (input instanceof Double)
					return new DoubleValue(input);
				try {
					return new DoubleValue(Convert.toDouble(input));
				}
				catch (Exception e) {
					if (e instanceof RuntimeException)
						throw (RuntimeException) e;
					throw new RuntimeException(e);
				}
			}

			// Integer, Long and BigInteger are kept as they are; other inputs try the narrowest
			// conversion first. So an input that toInt rejects but toLong accepts becomes a
			// LongValue, and only the final BigInteger failure is reported.
			@Override
			public AbstractKObject inInt(IntType type, Object input) {
				if (input instanceof Integer)
					return new IntValue(input);
				if (input instanceof Long)
					return new LongValue(input);
				if (input instanceof BigInteger)
					return new BigIntegerValue(input);
				
				try {
					return new IntValue(Convert.toInt(input));
				}
				catch (Exception e) {
					try {
						return new LongValue(Convert.toLong(input));
					}
					catch (Exception e1) {
						try {
							return new BigIntegerValue(Convert.toBigInteger(input));
						}
						catch (Exception e2) {
							if (e2 instanceof RuntimeException)
								throw (RuntimeException) e2;
							throw new RuntimeException(e2);
						}
					}
				}				
			}

			@Override
			public AbstractKObject inMap(KClass type, Object input) {
				return (AbstractKObject) type.newInstance();
			}

			// Reached only for non-null input, since createObject returns the null object earlier,
			// so no value can ever be stored in the Null type.
			@Override
			public AbstractKObject inNull(Null type, Object input) {
				throw new ValueConvertException("Cannot cast " + input + " to Null");
			}

			@Override
			public AbstractKObject inString(StringType type, Object input) {
				return new StringValue(input);
			}
			
			@Override
			public AbstractKObject inUuid(UuidType type, Object input) {
				return new UuidValue(input);
			}
			
		}, obj);
		// When the detector yields no wrapper, the type-independent KObjects factory is applied to
		// the raw input.
		if (ko == null) {
			ko = (AbstractKObject) KObjects.of(obj, null, null);
		}
		
		// The wrapper is cached before it is filled, so if filling it leads back to the same input
		// and type through this creator, the cached wrapper is returned instead of building
		// another copy.
		addCache(type, obj, ko);
			
		// Only containers receive the raw input here; scalar wrappers already took their value in
		// their constructors.
		if (type.isMap() || type.isCollection()) {
			ko.set(obj, this);
		}
		
		return ko;
	}
	
	/**
	 * Inserts at index 0, so the most recently added parser is asked first and can override
	 * earlier ones, including the standard parser. Null is rejected with IllegalArgumentException.
	 */
	public void addObjectParser(ObjectParser parser) {
		Assert.notNull(parser, "ObjectParser must not be null");
		parsers.add(0, parser);
	}
	
	/**
	 * Converts the attributes of obj into dataMap through the first parser whose parseMap returns
	 * true; if every parser declines, TypeRuntimeException is thrown. The type passed on is
	 * narrowed from the input, as in createObject.
	 */
	public void handleMapObject(KernelMap dataMap, Object obj) {
		MapVisitor visitor = new DataMapVisitor(dataMap);
		KClass type = getType(dataMap.getType(), obj);
		for (ObjectParser parser : parsers) {
			boolean result = parser.parseMap(type, obj, visitor);
			if (result)
				return;
		}
		throw new TypeRuntimeException("Unsupported map object: " + dataMap);		
	}
	
	/**
	 * Same search as the KernelMap overload, but the visitor hands raw values to the target's set
	 * instead of converting them here.
	 */
	public void handleMapObject(KernelObject dataMap, Object obj) {
		MapVisitor visitor = new DataObjectVisitor(dataMap);
		KClass type = getType(dataMap.getType(), obj);
		for (ObjectParser parser : parsers) {
			boolean result = parser.parseMap(type, obj, visitor);
			if (result)
				return;
		}
		throw new TypeRuntimeException("Unsupported map object: " + dataMap);		
	}
	
	/**
	 * Unlike the map handlers, this passes the array's own type without narrowing it from the
	 * input.
	 */
	public void handleArrayObject(KObject dataArray, Object obj) {
		ArrayVisitor visitor = new DataArrayVisitor(dataArray);
		KClass type = dataArray.getType();
		for (ObjectParser parser : parsers) {
			boolean result = parser.parseArray(type, obj, visitor);
			if (result)
				return;
		}
		throw new TypeRuntimeException("Unsupported array object: " + dataArray);	
	}
	
	/**
	 * Works like the array handler: the first parser whose parseSet returns true wins, otherwise
	 * TypeRuntimeException is thrown.
	 */
	public void handleSetObject(KObject dataSet, Object obj) {
		SetVisitor visitor = new DataSetVisitor(dataSet);
		KClass type = dataSet.getType();
		for (ObjectParser parser : parsers) {
			boolean result = parser.parseSet(type, obj, visitor);
			if (result)
				return;
		}
		throw new TypeRuntimeException("Unsupported set object: " + dataSet);	
	}
	
	/**
	 * Picks the first parser-reported type that the requested type is assignable from. If the last
	 * parser asked returns null, the requested type is used, and a null input always keeps it.
	 */
	private KClass getType(KClass type, Object obj) {
		if (obj == null)
			return type;
		KClass m = null;
		for (ObjectParser parser : parsers) {
			m = parser.getType(obj);
			if (m != null && type.isAssignableFrom(m))
				break;
		}
		if (m == null)
			m = type;
		return m;		
	}
	
	/**
	 * Cache key; the input is compared by identity and the type by reference, so two distinct but
	 * equal KClass instances do not share entries.
	 */
	private class Key {
		KClass model;
		Object obj;
		public Key(KClass model, Object obj) {
			this.model = model;
			this.obj = obj;
		}
		
		private CachedObjectCreator getOuterType() {
			return CachedObjectCreator.this;
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Because the outer creator is part of the key, keys from different creators never
			// compare equal. The input is hashed by identity, as equals compares it with ==.
			result = prime * result + getOuterType().hashCode();
			result = prime * result + ((model == null) ? 0 : model.hashCode());
			result = prime * result + System.identityHashCode(obj);
			return result;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Key other = (Key) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (model == null) {
				if (other.model != null)
					return false;
			} else if (model != other.model)
				return false;
			if (this.obj == null) {
				if (other.obj != null)
					return false;
			} else if (this.obj != other.obj)
				return false;
			return true;
		}
		
		
	}
	
	private class CacheValue {
		KObject dynObj;
		public CacheValue(KObject dynObj) {
			this.dynObj = dynObj;
		}
		
		
	}
	
	/**
	 * Fills a KernelMap; names not declared on the map's type are ignored without error.
	 */
	private class DataMapVisitor implements MapVisitor {
		private KernelMap target;

		public DataMapVisitor(KernelMap target) {
			this.target = target;
		}

		@Override
		public KObject getTarget() {
			return target;
		}

		@Override
		public void visit(String name, Object value) {
			// Object values are converted against the declared attribute type and written into the
			// map field directly, without going through set.
			Optional<Attribute> attr = target.getType().getOptionalAttribute(name);
			if (attr.isPresent()) {
				KClass type = attr.get().getType();
				target.map.put(name, createObject(type, value));
			}
		}

		/**
		 * The primitive overloads go through set and likewise skip undeclared names.
		 */
		@Override
		public void visit(String name, boolean value) {
			KClass type = target.getType();
			if (type.hasAttribute(name)) {
				target.set(name, value);
			}
		}

		@Override
		public void visit(String name, byte value) {
			KClass type = target.getType();
			if (type.hasAttribute(name)) {
				target.set(name, value);
			}
		}
		
		@Override
		public void visit(String name, short value) {
			KClass type = target.getType();
			if (type.hasAttribute(name)) {
				target.set(name, value);
			}
		}
		
		@Override
		public void visit(String name, int value) {
			KClass type = target.getType();
			if (type.hasAttribute(name)) {
				target.set(name, value);
			}
		}

		@Override
		public void visit(String name, long value) {
			KClass type = target.getType();
			if (type.hasAttribute(name)) {
				target.set(name, value);
			}
		}

		@Override
		public void visit(String name, float value) {
			KClass type = target.getType();
			if (type.hasAttribute(name)) {
				target.set(name, value);
			}
		}

		@Override
		public void visit(String name, double value) {
			KClass type = target.getType();
			if (type.hasAttribute(name)) {
				target.set(name, value);
			}
		}

		@Override
		public void visit(String name, char value) {
			KClass type = target.getType();
			if (type.hasAttribute(name)) {
				target.set(name, value);
			}
		}

		@Override
		public void visit(String name, byte[] value) {
			KClass type = target.getType();
			if (type.hasAttribute(name)) {
				target.set(name, value);
			}
		}
		
	}
	
	/**
	 * Fills a KernelObject; unlike DataMapVisitor, object values are not converted here but passed
	 * as they are to set, and nothing happens for undeclared names.
	 */
	private class DataObjectVisitor implements MapVisitor {
		private KernelObject target;

		public DataObjectVisitor(KernelObject target) {
			this.target = target;
		}

		@Override
		public KObject getTarget() {
			return target;
		}

		@Override
		public void visit(String name, Object value) {
			Optional<Attribute> attr = target.getType().getOptionalAttribute(name);
			if (attr.isPresent()) {
				target.set(name, value);
			}
		}

		@Override
		public void visit(String name, boolean value) {
			KClass type = target.getType();
			if (type.hasAttribute(name)) {
				target.set(name, value);
			}
		}

		@Override
		public void visit(String name, byte value) {
			KClass type = target.getType();
			if (type.hasAttribute(name)) {
				target.set(name, value);
			}
		}
		
		@Override
		public void visit(String name, short value) {
			KClass type = target.getType();
			if (type.hasAttribute(name)) {
				target.set(name, value);
			}
		}
		
		@Override
		public void visit(String name, int value) {
			KClass type = target.getType();
			if (type.hasAttribute(name)) {
				target.set(name, value);
			}
		}

		@Override
		public void visit(String name, long value) {
			KClass type = target.getType();
			if (type.hasAttribute(name)) {
				target.set(name, value);
			}
		}

		@Override
		public void visit(String name, float value) {
			KClass type = target.getType();
			if (type.hasAttribute(name)) {
				target.set(name, value);
			}
		}

		@Override
		public void visit(String name, double value) {
			KClass type = target.getType();
			if (type.hasAttribute(name)) {
				target.set(name, value);
			}
		}

		@Override
		public void visit(String name, char value) {
			KClass type = target.getType();
			if (type.hasAttribute(name)) {
				target.set(name, value);
			}
		}

		@Override
		public void visit(String name, byte[] value) {
			KClass type = target.getType();
			if (type.hasAttribute(name)) {
				target.set(name, value);
			}
		}
		
	}
	
	/**
	 * Appends each visited element, converted against the component type, in the order visited;
	 * primitives are autoboxed before conversion.
	 */
	private class DataArrayVisitor implements ArrayVisitor {
		private KObject target;
		private KClass componentType;

		public DataArrayVisitor(KObject target) {
			this.target = target;
			// Optional.get throws NoSuchElementException when the target type has no component
			// type, so construction fails for such types.
			this.componentType = target.getType().getComponentType().get();
		}

		@Override
		public KObject getTarget() {
			return target;
		}

		@Override
		public void visit(Object element) {
			target.add(createObject(componentType, element));
		}

		@Override
		public void visit(boolean element) {
			target.add(createObject(componentType, element));
		}

		@Override
		public void visit(byte element) {
			target.add(createObject(componentType, element));
		}
		
		@Override
		public void visit(short element) {
			target.add(createObject(componentType, element));
		}
		
		@Override
		public void visit(int element) {
			target.add(createObject(componentType, element));
		}

		@Override
		public void visit(long element) {
			target.add(createObject(componentType, element));
		}

		@Override
		public void visit(float element) {
			target.add(createObject(componentType, element));
		}

		@Override
		public void visit(double element) {
			target.add(createObject(componentType, element));
		}

		@Override
		public void visit(char element) {
			target.add(createObject(componentType, element));
		}

		@Override
		public void visit(byte[] element) {
			target.add(createObject(componentType, element));
		}
	}
	
	/**
	 * Same as DataArrayVisitor but for set targets; any handling of duplicates is left to the
	 * target's add.
	 */
	private class DataSetVisitor implements SetVisitor {
		private KObject target;
		private KClass componentType;

		public DataSetVisitor(KObject target) {
			this.target = target;
			this.componentType = target.getType().getComponentType().get();
		}

		@Override
		public KObject getTarget() {
			return target;
		}

		@Override
		public void visit(Object element) {
			target.add(createObject(componentType, element));
		}

		@Override
		public void visit(boolean element) {
			target.add(createObject(componentType, element));
		}

		@Override
		public void visit(byte element) {
			target.add(createObject(componentType, element));
		}
		
		@Override
		public void visit(short element) {
			target.add(createObject(componentType, element));
		}
		
		@Override
		public void visit(int element) {
			target.add(createObject(componentType, element));
		}

		@Override
		public void visit(long element) {
			target.add(createObject(componentType, element));
		}

		@Override
		public void visit(float element) {
			target.add(createObject(componentType, element));
		}

		@Override
		public void visit(double element) {
			target.add(createObject(componentType, element));
		}

		@Override
		public void visit(char element) {
			target.add(createObject(componentType, element));
		}

		@Override
		public void visit(byte[] element) {
			target.add(createObject(componentType, element));
		}
	}
}
