/*
 * Feeds arbitrary Java inputs to visitor callbacks in four shapes: single values, attribute maps,
 * arrays and sets. Each parse method tests the input's runtime kind in a fixed order. Type-system
 * wrappers come first, then Java maps or collections, then strings or raw arrays. Every element or
 * attribute found goes to the supplied visitor. parseValue returns true whenever it does not
 * throw, while the map, array and set methods return false when no branch recognises the input.
 * Map parsing walks the attributes declared by the target class rather than the keys present in
 * the source.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.bcp.type.AnyVal;
import com.evdelin.bcp.type.ArrayVisitor;
import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.BooleanType;
import com.evdelin.bcp.type.BytesType;
import com.evdelin.bcp.type.DateTimeType;
import com.evdelin.bcp.type.FixnumType;
import com.evdelin.bcp.type.FloatType;
import com.evdelin.bcp.type.IntType;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KCollection;
import com.evdelin.bcp.type.KMap;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.KSet;
import com.evdelin.bcp.type.MapVisitor;
import com.evdelin.bcp.type.ObjectParser;
import com.evdelin.bcp.type.SetVisitor;
import com.evdelin.bcp.type.StringType;
import com.evdelin.bcp.type.TypeDetector;
import com.evdelin.bcp.type.TypeRuntimeException;
import com.evdelin.bcp.type.UuidType;
import com.evdelin.bcp.type.ValueVisitor;
import com.evdelin.bcp.type.internal.DefaultKClass;
import com.evdelin.bcp.type.internal.schema.ObjectSchema;
import com.evdelin.bcp.type.internal.schema.ObjectSchemaCache;

import java.util.Collection;
import java.util.Map;

public class StandardObjectParser extends ObjectParser {
	/**
	 * The constructor is private and the class keeps no per-call state, so this one instance
	 * serves every caller.
	 */
	public static final StandardObjectParser SINGLETON = new StandardObjectParser();
	
	private StandardObjectParser() { }
	
	/**
	 * Null-marked KObjects produce visit(null), value-kind KObjects are unwrapped to their plain
	 * Java value, and any other input, including null, is passed on unchanged.
	 */
	@Override
	public boolean parseValue(AnyVal type, Object obj, final ValueVisitor visitor) throws TypeRuntimeException {
		if(obj instanceof KObject) {
			KObject kObj = (KObject)obj;
			KClass srcType = kObj.getType();
			if(kObj.isNull()) {
				visitor.visit(null);
			} else if(srcType.isValue()) {
				// detect calls the one callback that matches the concrete value type, and each
				// callback unwraps the input with the matching getter; the returned null is
				// discarded because the result of detect is not used.
				srcType.detect(new TypeDetector<KObject,Object>() {
					@Override
					public Object inBytes(BytesType type, KObject input) {
						visitor.visit(input.getBytes());
						return null;
					}

					@Override
					public Object inBoolean(BooleanType type, KObject input) {
						visitor.visit(input.getBoolean());
						return null;
					}

					@Override
					public Object inDateTime(DateTimeType type, KObject input) {
						visitor.visit(input.getInstant());
						return null;
					}

					@Override
					public Object inFixnum(FixnumType type, KObject input) {
						visitor.visit(input.getBigDecimal());
						return null;
					}

					@Override
					public Object inFloat(FloatType type, KObject input) {
						visitor.visit(input.getDouble());
						return null;
					}

					@Override
					public Object inInt(IntType type, KObject input) {
						// Unlike the other branches, an int is read through the generic getObject
						// accessor rather than a typed getter.
						visitor.visit(input.getObject());
						return null;
					}

					@Override
					public Object inString(StringType model, KObject input) {
						visitor.visit(input.getString());
						return null;
					}

					@Override
					public Object inUuid(UuidType type, KObject input) {
						visitor.visit(input.getUuid());
						return null;
					}
				}, kObj);
			} else {
				// A non-null KObject whose type is not a value kind, such as a map or collection,
				// cannot be unwrapped here and is rejected.
				throw new TypeRuntimeException("Unsupported value: "+obj);
			}
		} else {
			visitor.visit(obj);
		}
		return true;
	}
	
	@Override
	public boolean parseMap(KClass type, Object obj, MapVisitor visitor) throws TypeRuntimeException {
		// An empty string counts as an empty map, so nothing is visited and the input is reported
		// as handled.
		if("".equals(obj)) {
			return true;
		}
		// A plain Java map is read by the target type's attribute names, so keys the type does not
		// declare are ignored.
		if(obj instanceof Map) {
			parseMap(type, (Map<?,?>)obj, visitor);
			return true;
		} else if(obj instanceof KMap) {
			KMap dataMap = (KMap)obj;
			KClass t = dataMap.getType();
			// A KMap whose own type is not a map kind is skipped without visits but still reported
			// as handled.
			if(t.isMap()) {
				parseMap(type, dataMap, visitor);
			}
			return true;
		} else if(obj != null) {
			Class<?> clazz = obj.getClass();
			// When the target type is backed by a Java class and the input already is an instance
			// of it, the object is stored whole on the visitor's target instead of being split
			// into attributes; that cast requires the target to be a KernelObject.
			if(type instanceof DefaultKClass) {
				Class<?> javaType = ((DefaultKClass) type).getJavaType();
				if(javaType != null && javaType.isInstance(obj)) {
					((KernelObject)visitor.getTarget()).target = obj;
					return true;
				}
			};
			// Otherwise the input's class is described through a shared schema cache; a null
			// schema means no description exists and the method falls through to false.
			ObjectSchema schema = ObjectSchemaCache.getInstance().getOrParse(clazz, false);
			if(schema != null) {
				String typeName = schema.getTypeName();
				// When the schema names a type, that type is loaded through the target's loader
				// and must be assignable to the target, so an unrelated declared type fails before
				// any attribute is visited.
				if(typeName != null) {
					KClass t = type.getTypeLoader().loadClass(typeName);
					if(type.isAssignableFrom(t)) {
						//type compatible
					} else {
						//incompatible
						throw new TypeRuntimeException(clazz+" is incompatible to "+type.getName());
					}
				}
				try {
					schema.parseObj(obj, visitor);
					return true;
				} catch (TypeRuntimeException e) {
					throw e;
				} catch (Exception e) {
					throw new TypeRuntimeException("Error occurs while parsing "+obj+" as type "+type.getName(), e);
				}
			}
		}
		// Reached for null input and for objects whose class yields no schema.
		return false;
	}

	/**
	 * Only attributes with a non-null map value are visited, so an absent key and a key mapped to
	 * null look the same. Example: attributes a and b with map {a:1, b:null, c:2} give a single
	 * visit (a, 1).
	 */
	private void parseMap(KClass model, final Map<?, ?> map,
			final MapVisitor visitor) throws TypeRuntimeException {
		for(Attribute attr : model.getAttributes()) {
			String key = attr.getName();
			Object value = map.get(key);
			if(value != null) {
				visitor.visit(key, value);
			}
		}
	}

	/**
	 * Every declared attribute is visited here; null-marked entries are visited with an explicit
	 * null instead of being skipped as in the Java map version.
	 */
	private void parseMap(KClass type, KMap map, final MapVisitor visitor) throws TypeRuntimeException {
		for(Attribute attr : type.getAttributes()) {
			String key = attr.getName();
			if(map.isNull(key)) {
				visitor.visit(key, null);
			} else {
				visitor.visit(key, map.get(key));
			}
		}
	}

	@Override
	public boolean parseArray(KClass type, Object obj, ArrayVisitor visitor) throws TypeRuntimeException {
		// An empty string counts as an empty array, with no visits.
		if("".equals(obj)) {
			return true;
		}
		if(obj instanceof KCollection) {
			KCollection array = (KCollection)obj;
			KClass t = array.getType();
			if(t.isCollection()) {
				parseArray(array, visitor);
			}
			return true;
		} else if(obj instanceof Collection) {
			parseArray((Collection<?>)obj, visitor);
			return true;
		} else if(obj instanceof String) {
			String val = (String)obj;
			String[] array = val.split(",");
			for(int i = 0; i < array.length; i++) {
				array[i] = array[i].trim();
			}
			parseArray(array, visitor);
			return true;
		} else if(obj != null) {
			Class<?> t = obj.getClass();
			// Primitive arrays cannot be cast to Object[], so each component type is cast to its
			// own array type and routed to a matching overload.
			if(t.isArray()) {
				Class<?> comType = t.getComponentType();
				if(comType == boolean.class) {
					parseArray((boolean[])obj, visitor);
				} else if(comType == byte.class) {
					parseArray((byte[])obj, visitor);
				} else if(comType  == short.class) {
					parseArray((short[])obj, visitor);
				} else if(comType  == int.class) {
					parseArray((int[])obj, visitor);
				} else if(comType  == long.class) {
					parseArray((long[])obj, visitor);
				} else if(comType  == float.class) {
					parseArray((float[])obj, visitor);
				} else if(comType  == double.class) {
					parseArray((double[])obj, visitor);
				} else if(comType  == char.class) {
					parseArray((char[])obj, visitor);
				} else {
					parseArray((Object[])obj, visitor);
				}
				return true;
			}
		}
		// Null and any object that is not a collection, string or array give false.
		return false;
	}
	
	/**
	 * Elements are handed over as KObject wrappers, not unwrapped to plain values.
	 */
	private void parseArray(KCollection array, ArrayVisitor visitor) throws TypeRuntimeException {
		for(KObject value : array) {
			visitor.visit(value);
		}
	}

	private void parseArray(Collection<?> c, ArrayVisitor visitor) throws TypeRuntimeException {
		for(Object value : c) {
			visitor.visit(value);
		}
	}

	/**
	 * The primitive overloads below differ only in element type, and each visits elements in index
	 * order.
	 */
	private void parseArray(boolean[] array, ArrayVisitor visitor) throws TypeRuntimeException {
		for (int i = 0; i < array.length; i++) {
			visitor.visit(array[i]);
		}
	}

	private void parseArray(byte[] array, ArrayVisitor visitor) throws TypeRuntimeException {
		for (int i = 0; i < array.length; i++) {
			visitor.visit(array[i]);
		}
	}

	private void parseArray(short[] array, ArrayVisitor visitor) throws TypeRuntimeException {
		for (int i = 0; i < array.length; i++) {
			visitor.visit(array[i]);
		}
	}

	private void parseArray(int[] array, ArrayVisitor visitor) throws TypeRuntimeException {
		for (int i = 0; i < array.length; i++) {
			visitor.visit(array[i]);
		}
	}

	private void parseArray(long[] array, ArrayVisitor visitor) throws TypeRuntimeException {
		for (int i = 0; i < array.length; i++) {
			visitor.visit(array[i]);
		}
	}

	private void parseArray(float[] array, ArrayVisitor visitor) throws TypeRuntimeException {
		for (int i = 0; i < array.length; i++) {
			visitor.visit(array[i]);
		}
	}

	private void parseArray(double[] array, ArrayVisitor visitor) throws TypeRuntimeException {
		for (int i = 0; i < array.length; i++) {
			visitor.visit(array[i]);
		}
	}

	private void parseArray(char[] array, ArrayVisitor visitor) throws TypeRuntimeException {
		for (int i = 0; i < array.length; i++) {
			visitor.visit(array[i]);
		}
	}

	/**
	 * Object[] also covers arrays of wrappers and nested arrays; null elements are passed on as
	 * null.
	 */
	private void parseArray(Object[] array, ArrayVisitor visitor) throws TypeRuntimeException {
		for (int i = 0; i < array.length; i++) {
			visitor.visit(array[i]);
		}
	}
	
	/**
	 * Mirrors parseArray, except that a string is neither split nor treated as empty when it is
	 * "", so any string input falls through to false.
	 */
	@Override
	public boolean parseSet(KClass type, Object obj, SetVisitor visitor) throws TypeRuntimeException {
		if(obj instanceof KSet) {
			KSet set = (KSet)obj;
			KClass t = set.getType();
			// As with arrays, a KSet whose type is not a collection kind is skipped but still
			// counted as handled.
			if(t.isCollection()) {
				parseSet(set, visitor);
			}
			return true;
		} else if(obj instanceof Collection) {
			parseSet((Collection<?>)obj, visitor);
			return true;
		} else if(obj != null) {
			Class<?> t = obj.getClass();
			if(t.isArray()) {
				Class<?> comType = t.getComponentType();
				if(comType == boolean.class) {
					parseSet((boolean[])obj, visitor);
				} else if(comType == byte.class) {
					parseSet((byte[])obj, visitor);
				} else if(comType == short.class) {
					parseSet((short[])obj, visitor);
				} else if(comType == int.class) {
					parseSet((int[])obj, visitor);
				} else if(comType == long.class) {
					parseSet((long[])obj, visitor);
				} else if(comType == float.class) {
					parseSet((float[])obj, visitor);
				} else if(comType == double.class) {
					parseSet((double[])obj, visitor);
				} else if(comType == char.class) {
					parseSet((char[])obj, visitor);;
				} else {
					parseSet((Object[])obj, visitor);
				}
				return true;
			}
		}
		return false;
	}
	
	private void parseSet(KSet set, SetVisitor visitor) throws TypeRuntimeException {
		for(KObject value : set) {
			visitor.visit(value);
		}
	}
	
	private void parseSet(Collection<?> c, SetVisitor visitor) throws TypeRuntimeException {
		for(Object value : c) {
			visitor.visit(value);
		}
	}
	
	/**
	 * No deduplication happens here: an input array {1, 1} visits 1 twice, leaving any set
	 * semantics to the visitor.
	 */
	private void parseSet(boolean[] array, SetVisitor visitor) throws TypeRuntimeException {
		for (int i = 0; i < array.length; i++) {
			visitor.visit(array[i]);
		}
	}

	private void parseSet(byte[] array, SetVisitor visitor) throws TypeRuntimeException {
		for (int i = 0; i < array.length; i++) {
			visitor.visit(array[i]);
		}
	}

	private void parseSet(short[] array, SetVisitor visitor) throws TypeRuntimeException {
		for (int i = 0; i < array.length; i++) {
			visitor.visit(array[i]);
		}
	}

	private void parseSet(int[] array, SetVisitor visitor) throws TypeRuntimeException {
		for (int i = 0; i < array.length; i++) {
			visitor.visit(array[i]);
		}
	}

	private void parseSet(long[] array, SetVisitor visitor) throws TypeRuntimeException {
		for (int i = 0; i < array.length; i++) {
			visitor.visit(array[i]);
		}
	}

	private void parseSet(float[] array, SetVisitor visitor) throws TypeRuntimeException {
		for (int i = 0; i < array.length; i++) {
			visitor.visit(array[i]);
		}
	}

	private void parseSet(double[] array, SetVisitor visitor) throws TypeRuntimeException {
		for (int i = 0; i < array.length; i++) {
			visitor.visit(array[i]);
		}
	}

	private void parseSet(char[] array, SetVisitor visitor) throws TypeRuntimeException {
		for (int i = 0; i < array.length; i++) {
			visitor.visit(array[i]);
		}
	}

	private void parseSet(Object[] array, SetVisitor visitor) throws TypeRuntimeException {
		for (int i = 0; i < array.length; i++) {
			visitor.visit(array[i]);
		}
	}

	/**
	 * Yields the declared type of a KObject and null for anything else, including null input.
	 */
	@Override
	public KClass getType(Object obj) throws TypeRuntimeException {
		if (obj instanceof KObject) {
			KObject kObj = (KObject) obj;
			return kObj.getType();
		}

		return null;
	}

}
