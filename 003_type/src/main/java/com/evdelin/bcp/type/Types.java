/*
 * Serves as the central registry and factory for the type system. It exposes the built-in value
 * types, plus one-dimensional array and set types of them, as constants; it resolves type names to
 * KClass instances; and it infers a KClass from a Java value. Name resolution follows a fixed
 * order: built-in value types by full or simple name, then names ending in "[]" or "{}" as array
 * or set types, then a TypeLoader or a Spring BeanFactory. Value inference maps Java scalars,
 * arrays and temporal classes onto the built-in constants, merges element types of collections,
 * and builds a type from a map's entries. For other classes it falls back to the application
 * loader and a parsed object schema. Shared state is the constants, three read-only lookup tables
 * filled once in the static initializer, and three lazily loaded system annotations.
 */
package com.evdelin.bcp.type;

import com.evdelin.amino.common.LazyInit;
import com.evdelin.amino.util.NameUtils;
import com.evdelin.bcp.type.internal.AnyEnumImpl;
import com.evdelin.bcp.type.internal.AnyImpl;
import com.evdelin.bcp.type.internal.AnyMapImpl;
import com.evdelin.bcp.type.internal.AnyNumImpl;
import com.evdelin.bcp.type.internal.AnyRefImpl;
import com.evdelin.bcp.type.internal.AnyTimeImpl;
import com.evdelin.bcp.type.internal.AnyValImpl;
import com.evdelin.bcp.type.internal.ApplicationTypeLoader;
import com.evdelin.bcp.type.internal.ArrayImpl;
import com.evdelin.bcp.type.internal.BooleanTypeImpl;
import com.evdelin.bcp.type.internal.BytesTypeImpl;
import com.evdelin.bcp.type.internal.DateTimeTypeImpl;
import com.evdelin.bcp.type.internal.DateTypeImpl;
import com.evdelin.bcp.type.internal.DefaultTypeBuilder;
import com.evdelin.bcp.type.internal.FixnumTypeImpl;
import com.evdelin.bcp.type.internal.FloatTypeImpl;
import com.evdelin.bcp.type.internal.GlobalTypeLoader;
import com.evdelin.bcp.type.internal.IntTypeImpl;
import com.evdelin.bcp.type.internal.NullImpl;
import com.evdelin.bcp.type.internal.SetImpl;
import com.evdelin.bcp.type.internal.StringTypeImpl;
import com.evdelin.bcp.type.internal.SystemTypeLoader;
import com.evdelin.bcp.type.internal.TimeTypeImpl;
import com.evdelin.bcp.type.internal.UuidTypeImpl;
import com.evdelin.bcp.type.internal.schema.ObjectSchema;
import com.evdelin.bcp.type.internal.schema.ObjectSchemaCache;
import com.evdelin.bcp.type.support.DefaultTypeLoader;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.util.Assert;

/**
 * All members are static, and the lookup tables built in the static block are wrapped as
 * unmodifiable, so they stay fixed after class initialization.
 */
public final class Types {
	
	/**
	 * Each built-in value type is the shared SINGLETON of its implementation class, so == against
	 * these constants identifies it, which detectComponentType relies on when comparing element
	 * types.
	 */
	public static final Any ANY = AnyImpl.SINGLETON;
	
	public static final AnyEnum ANY_ENUM = AnyEnumImpl.SINGLETON;
	
	public static final AnyMap ANY_MAP = AnyMapImpl.SINGLETON;
	
	public static final AnyNum ANY_NUM =AnyNumImpl.SINGLETON;
	
	public static final AnyTime ANY_TIME = AnyTimeImpl.SINGLETON;
	
	public static final AnyRef ANY_REF = AnyRefImpl.SINGLETON;
	
	public static final AnyVal ANY_VAL = AnyValImpl.SINGLETON;
	
	public static final BooleanType BOOLEAN = BooleanTypeImpl.SINGLETON;
	
	public static final BytesType BYTES = BytesTypeImpl.SINGLETON;
	
	public static final DateType DATE = DateTypeImpl.SINGLETON;
	
	public static final TimeType TIME = TimeTypeImpl.SINGLETON;
	
	public static final DateTimeType DATETIME = DateTimeTypeImpl.SINGLETON;
	
	public static final FixnumType FIXNUM = FixnumTypeImpl.SINGLETON;
	
	public static final FloatType FLOAT = FloatTypeImpl.SINGLETON;
	
	public static final IntType INT = IntTypeImpl.SINGLETON;
	
	public static final StringType STRING = StringTypeImpl.SINGLETON;
	
	public static final UuidType UUID = UuidTypeImpl.SINGLETON;
	
	public static final Null NULL = NullImpl.SINGLETON;
	
	/**
	 * Array types of the built-in types are created once here. getArrayType builds a new ArrayImpl
	 * on each call, so its result is a different object from these constants even for the same
	 * component type.
	 */
	public static final KClass ANY_ARRAY = new ArrayImpl(ANY);
	
	public static final KClass ANY_ENUM_ARRAY = new ArrayImpl(ANY_ENUM);
	
	public static final KClass ANY_MAP_ARRAY = new ArrayImpl(ANY_MAP);
	
	public static final KClass ANY_NUM_ARRAY =new ArrayImpl(ANY_NUM);
	
	public static final KClass ANY_TIME_ARRAY = new ArrayImpl(ANY_TIME);
	
	public static final KClass ANY_REF_ARRAY = new ArrayImpl(ANY_REF);
	
	public static final KClass ANY_VAL_ARRAY = new ArrayImpl(ANY_VAL);
	
	public static final KClass BOOLEAN_ARRAY = new ArrayImpl(BOOLEAN);
	
	public static final KClass DATE_ARRAY = new ArrayImpl(DATE);
	
	public static final KClass TIME_ARRAY = new ArrayImpl(TIME);
	
	public static final KClass DATETIME_ARRAY = new ArrayImpl(DATETIME);
	
	public static final KClass FIXNUM_ARRAY = new ArrayImpl(FIXNUM);
	
	public static final KClass FLOAT_ARRAY = new ArrayImpl(FLOAT);
	
	public static final KClass INT_ARRAY = new ArrayImpl(INT);
	
	public static final KClass STRING_ARRAY = new ArrayImpl(STRING);
	
	public static final KClass UUID_ARRAY = new ArrayImpl(UUID);
	
	
	
	/**
	 * Set counterparts of the array constants above, also created once. Names ending in "{}"
	 * resolve to set types in loadClass and getClass.
	 */
	public static final KClass ANY_SET = new SetImpl(ANY);
	
	public static final KClass ANY_ENUM_SET = new SetImpl(ANY_ENUM);
	
	public static final KClass ANY_MAP_SET = new SetImpl(ANY_MAP);
	
	public static final KClass ANY_NUM_SET = new SetImpl(ANY_NUM);
	
	public static final KClass ANY_TIME_SET = new SetImpl(ANY_TIME);
	
	public static final KClass ANY_REF_SET = new SetImpl(ANY_REF);
	
	public static final KClass ANY_VAL_SET = new SetImpl(ANY_VAL);
	
	public static final KClass BOOLEAN_SET = new SetImpl(BOOLEAN);
	
	public static final KClass DATE_SET = new SetImpl(DATE);
	
	public static final KClass TIME_SET = new SetImpl(TIME);
	
	public static final KClass DATETIME_SET = new SetImpl(DATETIME);
	
	public static final KClass FIXNUM_SET = new SetImpl(FIXNUM);
	
	public static final KClass FLOAT_SET = new SetImpl(FLOAT);
	
	public static final KClass INT_SET = new SetImpl(INT);
	
	public static final KClass STRING_SET = new SetImpl(STRING);
	
	public static final KClass UUID_SET = new SetImpl(UUID);
	

	
	
	/**
	 * Returns the unmodifiable list of the seventeen built-in value types filled in the static
	 * block, in the order they are added there.
	 */
	public static List<KClass> getValueTypes(){
		return VALUES_TYPES;
	}
	/**
	 * Strict form of findValueType: a name missing from the full-name table, such as
	 * "bcp.type.Int" with a capital letter, raises TypeNotFoundException instead of yielding null.
	 */
	public static KClass getValueType(String name) throws TypeNotFoundException{
		KClass ret = findValueType(name);
		if(ret == null)throw new TypeNotFoundException(name);
		return ret;
	}
	
	/**
	 * Consults only the built-in value types by exact full name: "bcp.type.datetime" gives
	 * DATETIME, while array names like "bcp.type.int[]" give null.
	 */
	public static KClass findValueType(String name){
		return VALUES_FULL_MAP.get(name);
	}
	
	public static KClass getValueTypeBySimpleName(String simpleName) throws TypeNotFoundException{
		KClass ret = findValueTypeBySimpleName(simpleName);
		if(ret == null)throw new TypeNotFoundException(simpleName);
		return ret;
	}
	
	/**
	 * The keys are whatever getSimpleName returned for each built-in type during static
	 * initialization, not literals written in this class.
	 */
	public static KClass findValueTypeBySimpleName(String simpleName){
		return VALUES_SIMPLE_MAP.get(simpleName);
	}
	
	/**
	 * Picks the table by the form of the name. A name NameUtils classifies as simple goes to the
	 * simple-name table and any other to the full-name table, so "bcp.type.int" resolves to INT
	 * through the full-name branch.
	 */
	public static KClass searchValueType(String name){
		if(NameUtils.isSimpleName(name)){
			return findValueTypeBySimpleName(name);
		}else{
			return findValueType(name);
		}
	}

	
	/**
	 * Get the number of array dimensions of the given {@code className}.
	 * @param className the potential class name of an array
	 * @return the number of dimensions (0 for non-arrays)
	 */
	public static int getArrayDimension(String className) {
		Assert.notNull(className, "'className' must not be null");
		int idx = className.indexOf("[]");
		// Only the first "[]" is searched for, and the text before it is not checked, so "[]"
		// alone gives a dimension of 1.
		if (idx < 0) {
			return 0;
		}
		int dimension = 0;
		// Each pass consumes one "[]" and requires the next one to start exactly where the last
		// ended. For "int[][]", the first "[]" is at 3, so the dimension becomes 1 and idx 5; the
		// next is found at 5, so the dimension becomes 2 and idx 7 equals the length, giving 2.
		do {
			dimension++;
			idx += "[]".length();
			if (idx == className.length()) {
				return dimension;
			}
			int nextIdx = className.indexOf("[]", idx);
			// Any text between or after the brackets fails here. "int[]x" finds no further "[]"
			// (-1 is not 5), and "int[]x[]" finds one at 6 (not 5), so both throw.
			if (nextIdx != idx) {
				throw new IllegalArgumentException("Illegal array type name: " + className);
			}
		}
		while (true);
	}
	
	
	
	/**
	 * Builds a new one-dimensional array type per call rather than reusing constants such as
	 * INT_ARRAY.
	 */
	public static KClass getArrayType(KClass componentType){
		return new ArrayImpl(componentType);
	}
	
	/**
	 * Passes the dimension count straight to ArrayImpl without checking it here; getArrayDimension
	 * can supply it from a name.
	 */
	public static KClass getArrayType(KClass componentType, int dimension){
		return new ArrayImpl(componentType, dimension);
	}
	public static KClass getSetType(KClass componentType){
		return new SetImpl(componentType);
	}
	
	
	/**
	 * These return shared INSTANCE loaders. The application loader backs loadClass(String) and
	 * both fallbacks in of(Object), and the system loader backs the three annotation lookups.
	 */
	public static TypeLoader getGlobalTypeLoader(){
		return GlobalTypeLoader.INSTANCE;
	}
	
	public static TypeLoader getApplicationTypeLoader(){
		return ApplicationTypeLoader.INSTANCE;
	}
	
	public static TypeLoader getSystemTypeLoader(){
		return SystemTypeLoader.INSTANCE;
	}
	
	
	
	/**
	 * Resolves like loadClass, but the final step asks Spring for a bean named exactly className
	 * that must be of type KClass.
	 */
	public static KClass getClass(String className, BeanFactory beanFactory) throws TypeNotFoundException{
		Assert.notNull(className, "'className' must not be null");
		Assert.notNull(beanFactory, "'beanFactory' must not be null");
		KClass type = searchValueType(className);
		try{
			// Each later step is guarded by type == null, so a built-in value type found by
			// searchValueType skips array, set and bean resolution.
			if(type == null && className.endsWith("[]")){
				type = new ArrayImpl(beanFactory, className);
			}
			if(type == null && className.endsWith("{}")){
				type = new SetImpl(beanFactory, className);
			}
			if(type == null){
				type = beanFactory.getBean(className, KClass.class);
			}
			return type;
		}catch(NoSuchBeanDefinitionException exc){
			throw new TypeNotFoundException(className, exc);
		}
	}
	
	/**
	 * The one-argument load methods use the application loader. The BeanFactory forms wrap the
	 * factory in a new DefaultTypeLoader on each call, and the Global and System forms use those
	 * singletons. All of them end in the two-argument methods taking a TypeLoader.
	 */
	public static KClass loadClass(String className) throws TypeNotFoundException{
		return loadClass(className, getApplicationTypeLoader());
	}
	
	public static KEnum loadEnum(String className) throws TypeNotFoundException{
		return loadEnum(className, getApplicationTypeLoader());
	}
	
	public static KAnnotation loadAnnotation(String className) throws TypeNotFoundException{
		return loadAnnotation(className, getApplicationTypeLoader());
	}
	
	public static KClass loadClass(String className, BeanFactory beanFactory) throws TypeNotFoundException{
		return loadClass(className, new DefaultTypeLoader(beanFactory));
	}
	
	public static KEnum loadEnum(String className, BeanFactory beanFactory) throws TypeNotFoundException{
		return loadEnum(className, new DefaultTypeLoader(beanFactory));
	}
	
	public static KAnnotation loadAnnotation(String className, BeanFactory beanFactory) throws TypeNotFoundException{
		return loadAnnotation(className, new DefaultTypeLoader(beanFactory));
	}
	
	public static KClass loadGlobalClass(String className) throws TypeNotFoundException{
		return loadClass(className, GlobalTypeLoader.INSTANCE);
	}
	
	public static KEnum loadGlobalEnum(String className) throws TypeNotFoundException{
		return loadEnum(className, GlobalTypeLoader.INSTANCE);
	}
	
	public static KAnnotation loadGlobalAnnotation(String className) throws TypeNotFoundException{
		return loadAnnotation(className, GlobalTypeLoader.INSTANCE);
	}
	
	public static KClass loadSystemClass(String className) throws TypeNotFoundException{
		return loadClass(className, SystemTypeLoader.INSTANCE);
	}
	
	public static KEnum loadSystemEnum(String className) throws TypeNotFoundException{
		return loadEnum(className, SystemTypeLoader.INSTANCE);
	}
	
	public static KAnnotation loadSystemAnnotation(String className) throws TypeNotFoundException{
		return loadAnnotation(className, SystemTypeLoader.INSTANCE);
	}
	
	/**
	 * Same order as getClass, but the last step asks the loader, whose own TypeNotFoundException
	 * propagates unchanged. "bcp.type.string" returns STRING without touching the loader, while
	 * "bcp.type.string{}" is no value type and ends in "{}", so a SetImpl is built from the loader
	 * and the full name.
	 */
	public static KClass loadClass(String className, TypeLoader loader) throws TypeNotFoundException{
		
		Assert.notNull(className, "'className' must not be null");
		Assert.notNull(loader, "'loader' must not be null");
		
		KClass type = searchValueType(className);
		if(type == null && className.endsWith("[]")){
			type = new ArrayImpl(loader, className);
		}
		if(type == null && className.endsWith("{}")){
			type = new SetImpl(loader, className);
		}
		if(type == null){
			type = loader.loadClass(className);
		}
		return type;
		
	}
	
	/**
	 * Unlike loadClass, enum and annotation lookups skip the value-type tables and the "[]"/"{}"
	 * suffixes and go straight to the loader.
	 */
	public static KEnum loadEnum(String className, TypeLoader loader) throws TypeNotFoundException{
		Assert.notNull(className, "'className' must not be null");
		Assert.notNull(loader, "'loader' must not be null");
		return loader.loadEnum(className);
	}
	
	public static KAnnotation loadAnnotation(String className, TypeLoader loader) throws TypeNotFoundException{
		Assert.notNull(className, "'className' must not be null");
		Assert.notNull(loader, "'loader' must not be null");
		return loader.loadAnnotation(className);
	}
	
	/**
	 * Each call returns a new builder, so builders are not shared between callers.
	 */
	public static TypeBuilder getTypeBuilder(){
		return new DefaultTypeBuilder();
	}
	
	/**
	 * The annotation is obtained through LazyInit, which resolves it from the system loader on
	 * demand rather than during class initialization.
	 */
	public static KAnnotation getAnnotationInherited(){
		return annotationInherited.get();
	}
	
	public static KAnnotation getAnnotationConstraint(){
		return annotationConstraint.get();
	}
	
	/**
	 * An annotation counts as a constraint when it is itself annotated with the annotation named
	 * "bcp.type.Constraint".
	 */
	public static boolean isConstraint(KAnnotation annotationType){
		Assert.notNull(annotationType, "'annotationType' must not be null");
		return annotationType.isAnnotationPresent(getAnnotationConstraint());
	}
	
	public static KAnnotation getAnnotationProcessor(){
		return annotationProcessor.get();
	}
	
	/**
	 * An annotation counts as a processor when it is itself annotated with the annotation named
	 * "bcp.type.Processor".
	 */
	public static boolean isAnnotationProcessor(KAnnotation annotationType){
		Assert.notNull(annotationType, "'annotationType' must not be null");
		return annotationType.isAnnotationPresent(getAnnotationProcessor());
	}
	
	/**
	 * These overloads are chosen by the argument's static type at compile time, and the value is
	 * ignored, so even a null array argument yields the constant. long and BigInteger share INT,
	 * double shares FLOAT, and BigDecimal gets FIXNUM.
	 */
	public static KClass of(byte[] value){
		return BYTES;
	}
	public static KClass of(int value){
		return INT;
	}
	public static KClass of(long value){
		return INT;
	}
	public static KClass of(float value){
		return FLOAT;
	}
	public static KClass of(double value){
		return FLOAT;
	}
	public static KClass of(BigInteger value){
		return INT;
	}
	public static KClass of(BigDecimal value){
		return FIXNUM;
	}
	public static KClass of(boolean value){
		return BOOLEAN;
	}
	/**
	 * A java.sql.Date held in a variable declared as java.util.Date still picks this overload and
	 * yields DATETIME, whereas of(Object) checks the runtime class and would give DATE.
	 */
	public static KClass of(Date value){
		return DATETIME;
	}
	public static KClass of(java.sql.Date value){
		return DATE;
	}
	public static KClass of(Time value){
		return TIME;
	}
	public static KClass of(Timestamp value){
		return DATETIME;
	}
	public static KClass of(Instant value){
		return DATETIME;
	}
	public static KClass of(LocalDate value){
		return DATE;
	}
	public static KClass of(LocalTime value){
		return TIME;
	}
	public static KClass of(LocalDateTime value){
		return DATETIME;
	}
	public static KClass of(ZonedDateTime value){
		return DATETIME;
	}
	public static KClass of(String value){
		return STRING;
	}
	public static KClass of(UUID value){
		return UUID;
	}
	
	/**
	 * Array overloads mirror the scalar ones: int, long and BigInteger arrays share INT_ARRAY, and
	 * float and double arrays share FLOAT_ARRAY.
	 */
	public static KClass of(int[] value){
		return INT_ARRAY;
	}
	
	public static KClass of(long[] value){
		return INT_ARRAY;
	}
	
	public static KClass of(float[] value){
		return FLOAT_ARRAY;
	}
	
	public static KClass of(double[] value){
		return FLOAT_ARRAY;
	}
	
	public static KClass of(BigInteger[] value){
		return INT_ARRAY;
	}
	
	public static KClass of(BigDecimal[] value){
		return FIXNUM_ARRAY;
	}

	
	public static KClass of(boolean[] value){
		return BOOLEAN_ARRAY;
	}
	
	public static KClass of(Date[] value){
		return DATETIME_ARRAY;
	}
	
	public static KClass of(java.sql.Date[] value){
		return DATE_ARRAY;
	}
	
	public static KClass of(Time[] value){
		return TIME_ARRAY;
	}
	
	public static KClass of(Timestamp[] value){
		return DATETIME_ARRAY;
	}
	
	public static KClass of(Instant[] value){
		return DATETIME_ARRAY;
	}

	public static KClass of(LocalDate[] value){
		return DATE_ARRAY;
	}
	
	public static KClass of(LocalTime[] value){
		return TIME_ARRAY;
	}

	public static KClass of(LocalDateTime[] value){
		return DATETIME_ARRAY;
	}

	public static KClass of(ZonedDateTime[] value){
		return DATETIME_ARRAY;
	}
	

	public static KClass of(String[] value){
		return STRING_ARRAY;
	}

	public static KClass of(UUID[] value){
		return UUID_ARRAY;
	}
	
	
	/**
	 * Loads by the Java binary name without going through searchValueType, so String.class is
	 * looked up as "java.lang.String" in the application loader rather than mapped to STRING here.
	 */
	public static KClass of(Class<?> clazz){
		String clazzName = clazz.getName();
		return Types.getApplicationTypeLoader().loadClass(clazzName);
	}
	
	/**
	 * Dispatches on the runtime class of the value, with no parser.
	 */
	public static KClass of(Object value) throws TypeRuntimeException{
		return of(value, null);
	}
	public static KClass of(final Object value, ObjectParser parser) throws TypeRuntimeException{
		// null maps to NULL, which is also how null elements inside collections are typed.
		if(value == null){
			return NULL;
		}else if(value instanceof KClass){
			return (KClass)value;
		}else if(value instanceof KObject){
			return ((KObject)value).getType();
		}else if(value instanceof byte[]){
			return BYTES;
		}else if(value instanceof Boolean){
			return BOOLEAN;
		}else if(value instanceof Character){
			return STRING;
		}else if(value instanceof Byte){
			return INT;
		}else if(value instanceof Short){
			return INT;
		}else if(value instanceof Integer){
			return INT;
		}else if(value instanceof Long){
			return INT;
		}else if(value instanceof Float){
			return FLOAT;
		}else if(value instanceof Double){
			return FLOAT;
		}else if(value instanceof BigInteger){
			return INT;
		}else if(value instanceof BigDecimal){
			return FIXNUM;
		}else if(value instanceof java.sql.Date){
			return DATE;
		}else if(value instanceof Time){
			return TIME;
		}else if(value instanceof Timestamp){
			return DATETIME;
		}else if(value instanceof Date){
			return DATETIME;
		}else if(value instanceof Instant){
			return DATETIME;
		}else if(value instanceof LocalDate){
			return DATE;
		}else if(value instanceof LocalTime){
			return TIME;
		}else if(value instanceof LocalDateTime){
			return DATETIME;
		}else if(value instanceof ZonedDateTime){
			return DATETIME;
		}else if(value instanceof String){
			return STRING;
		}else if(value instanceof UUID){
			return UUID;
			/* arrays */
		}else if(value instanceof boolean[]){
			return BOOLEAN_ARRAY;
		}else if(value instanceof Boolean[]){
			return BOOLEAN_ARRAY;
		}else if(value instanceof char[]){
			throw new TypeRuntimeException("Unsupported value: " + value);
		}else if(value instanceof Character[]){
			throw new TypeRuntimeException("Unsupported value: " + value);
			
		}else if(value instanceof short[]){
			return INT_ARRAY;
		}else if(value instanceof Short[]){
			return INT_ARRAY;
		}else if(value instanceof int[]){
			return INT_ARRAY;
		}else if(value instanceof Integer[]){
			return INT_ARRAY;
		}else if(value instanceof long[]){
			return INT_ARRAY;
		}else if(value instanceof Long[]){
			return INT_ARRAY;
		}else if(value instanceof float[]){
			return FLOAT_ARRAY;
		}else if(value instanceof Float[]){
			return FLOAT_ARRAY;
		}else if(value instanceof double[]){
			return FLOAT_ARRAY;
		}else if(value instanceof Double[]){
			return FLOAT_ARRAY;
			
		}else if(value instanceof BigInteger[]){
			return INT_ARRAY;
		}else if(value instanceof BigDecimal[]){
			return FIXNUM_ARRAY;
		}else if(value instanceof java.sql.Date[]){
			return DATE_ARRAY;
		}else if(value instanceof Time[]){
			return TIME_ARRAY;
		}else if(value instanceof Timestamp[]){
			return DATETIME_ARRAY;
		}else if(value instanceof Date[]){
			return DATETIME_ARRAY;
		}else if(value instanceof Instant[]){
			return DATETIME_ARRAY;
		}else if(value instanceof LocalDate[]){
			return DATE_ARRAY;
		}else if(value instanceof LocalTime[]){
			return TIME_ARRAY;
		}else if(value instanceof LocalDateTime[]){
			return DATETIME_ARRAY;
		}else if(value instanceof ZonedDateTime[]){
			return DATETIME_ARRAY;
		}else if(value instanceof String[]){
			return STRING_ARRAY;
		}else if(value instanceof UUID[]){
			return UUID_ARRAY;
			
		}else if(value instanceof Set<?>){
			KClass componentType = detectComponentType((Set<?>)value);
			return componentType.getSetType();
		}else if(value instanceof Collection<?>){
			KClass componentType = detectComponentType((Collection<?>)value);
			return componentType.getArrayType();
		}else if(value instanceof Map<?,?>){
			return of((Map<?,?>)value, parser);
		}else{
			// A Class object is treated as naming the type to load, as in of(Class), while any
			// other value is looked up by its runtime class name.
			Class<?> clazz = null;
			if(value instanceof Class<?>){
				clazz = (Class<?>)value;
			}else{
				clazz = value.getClass();
			}
			String clazzName = clazz.getName();
			try{
				return Types.getApplicationTypeLoader().loadClass(clazzName);
			}catch(TypeNotFoundException exc){
				/* try to create class from value */
				ObjectSchema schema = ObjectSchemaCache.getInstance().getOrParse(clazz, false);
				if(schema != null){
					String typeName = schema.getTypeName();
					if(typeName != null){
						return Types.getApplicationTypeLoader().loadClass(typeName);
					}
				}
				// Reached when there is no schema or the schema has no type name.
				throw new TypeRuntimeException("Unsupported value: " + value);
			}
		}
	}
	
	/**
	 * Merges the types of all elements into one, with null elements counting as NULL. An empty
	 * collection yields ANY. Identity is compared first because singleton types are shared, while
	 * nested collections produce new instances each time and so go through getCommonType.
	 */
	private static KClass detectComponentType(Collection<?> collection){
		KClass type = null;
		for(Object element : collection){
			// Elements are typed with of(element), so map or collection elements are inferred
			// recursively, each nested collection producing a new type object.
			KClass elementType = of(element);
			if(type == null){
				type = elementType;
			}else if(type != elementType){
				type = getCommonType(type, elementType);
			}
		}
		return type != null ? type : ANY;
	}
	
	/**
	 * Finds the nearest shared supertype. It returns type2 if type2 already accepts type1;
	 * otherwise it walks type1 and its ancestors breadth-first via getParents and returns the
	 * first one assignable from type2. If the walk finds none, the result is ANY.
	 */
	private static KClass getCommonType(KClass type1, KClass type2){
		if(type1 == type2)return type1;
		if(type2.isAssignableFrom(type1))return type2;
		List<KClass> list = new ArrayList<KClass>();
		list.add(type1);
		KClass t;
		for(int i = 0; i < list.size(); i++){
			t = list.get(i);
			if(t.isAssignableFrom(type2)){
				return t;
			}
			List<KClass> parents = t.getParents();
			for(KClass p : parents){
				// The contains check keeps an ancestor reachable by several paths from being
				// queued twice, so each ancestor is tested once and the loop stops when the list
				// runs out.
				if(!list.contains(p)){
					list.add(p);
				}
			}
		}
		return ANY;
	}
	
	
	
	/**
	 * Each entry becomes an attribute named by key.toString() and typed by recursive inference
	 * with the same parser. Entries with a null key or value are skipped, so an empty map reaches
	 * builder.get() with no attributes. {"id": 5, "tags": ["a"]} gives id as INT and tags as
	 * STRING's array type.
	 */
	private static KClass of(Map<?,?> value, ObjectParser parser) {
		TypeBuilder builder = new DefaultTypeBuilder();
		for(Map.Entry<?,?> entry: value.entrySet()){
			Object key = entry.getKey();
			Object val= entry.getValue();
			if(key != null && val != null){
				String attrName = key.toString();
				KClass attrType = of(val, parser);
				builder.attribute(attrName, attrType);
			}
		}
		return builder.get();
	}
	
	/**
	 * The three annotation types are resolved by name through loadSystemAnnotation via LazyInit,
	 * rather than during static initialization of Types.
	 */
	private static LazyInit<KAnnotation> annotationInherited = new LazyInit<KAnnotation>(){
		@Override
		protected KAnnotation computeValue() {
			return loadSystemAnnotation(TypeConstants.CONSTRAINT_INHERITED);
		}
	};
	
	private static LazyInit<KAnnotation> annotationConstraint = new LazyInit<KAnnotation>(){
		@Override
		protected KAnnotation computeValue() {
			return loadSystemAnnotation("bcp.type.Constraint");
		}
	};
	
	private static LazyInit<KAnnotation> annotationProcessor = new LazyInit<KAnnotation>(){
		@Override
		protected KAnnotation computeValue() {
			return loadSystemAnnotation("bcp.type.Processor");
		}
	};
	
	
	/**
	 * Assigned in the static block below, which runs after the constants above because static
	 * initializers execute in textual order; that is why Types.ANY and the rest are already set
	 * there.
	 */
	private static final List<KClass> VALUES_TYPES;
	private static final Map<String, KClass> VALUES_FULL_MAP;
	private static final Map<String, KClass> VALUES_SIMPLE_MAP;
	
	static{
		List<KClass> types = new ArrayList<KClass>(16);
		types.add( Types.ANY);
		types.add( Types.ANY_ENUM);
		types.add( Types.ANY_MAP);
		types.add( Types.ANY_NUM);
		types.add( Types.ANY_TIME);
		types.add( Types.ANY_REF);
		types.add( Types.ANY_VAL);
		types.add( Types.BOOLEAN);
		types.add( Types.BYTES);
		types.add( Types.DATE);
		types.add( Types.TIME);
		types.add( Types.DATETIME);
		types.add( Types.FIXNUM);
		types.add( Types.FLOAT);
		types.add( Types.INT);
		types.add( Types.STRING);
		types.add( Types.UUID);
		VALUES_TYPES = Collections.unmodifiableList(types);
	
		// In the full-name keys, the Any types are capitalized and the concrete value types are
		// lowercase, and HashMap lookup is case-sensitive, so names must match these spellings
		// exactly.
		Map<String, KClass> fullMap = new HashMap<String, KClass>();
		fullMap.put("bcp.type.Any", Types.ANY);
		fullMap.put("bcp.type.AnyEnum", Types.ANY_ENUM);
		fullMap.put("bcp.type.AnyMap", Types.ANY_MAP);
		fullMap.put("bcp.type.AnyNum", Types.ANY_NUM);
		fullMap.put("bcp.type.AnyTime", Types.ANY_TIME);
		fullMap.put("bcp.type.AnyRef", Types.ANY_REF);
		fullMap.put("bcp.type.AnyVal", Types.ANY_VAL);
		fullMap.put("bcp.type.boolean", Types.BOOLEAN);
		fullMap.put("bcp.type.bytes", Types.BYTES);
		fullMap.put("bcp.type.date", Types.DATE);
		fullMap.put("bcp.type.time", Types.TIME);
		fullMap.put("bcp.type.datetime", Types.DATETIME);
		fullMap.put("bcp.type.fixnum", Types.FIXNUM);
		fullMap.put("bcp.type.float", Types.FLOAT);
		fullMap.put("bcp.type.int", Types.INT);
		fullMap.put("bcp.type.string", Types.STRING);
		fullMap.put("bcp.type.uuid", Types.UUID);
		VALUES_FULL_MAP = Collections.unmodifiableMap(fullMap);
		
	
		
		// These keys come from getSimpleName at initialization, so the simple-name branch of
		// searchValueType depends on what each implementation returns.
		Map<String, KClass> simpleMap = new HashMap<String, KClass>();
		simpleMap.put(Types.ANY.getSimpleName(), Types.ANY);
		simpleMap.put(Types.ANY_ENUM.getSimpleName(), Types.ANY_ENUM);
		simpleMap.put(Types.ANY_MAP.getSimpleName(), Types.ANY_MAP);
		simpleMap.put(Types.ANY_NUM.getSimpleName(), Types.ANY_NUM);
		simpleMap.put(Types.ANY_TIME.getSimpleName(), Types.ANY_TIME);
		simpleMap.put(Types.ANY_REF.getSimpleName(), Types.ANY_REF);
		simpleMap.put(Types.ANY_VAL.getSimpleName(), Types.ANY_VAL);
		simpleMap.put(Types.BOOLEAN.getSimpleName(), Types.BOOLEAN);
		simpleMap.put(Types.BYTES.getSimpleName(), Types.BYTES);
		simpleMap.put(Types.DATE.getSimpleName(), Types.DATE);
		simpleMap.put(Types.TIME.getSimpleName() ,Types.TIME);
		simpleMap.put(Types.DATETIME.getSimpleName() ,Types.DATETIME);
		simpleMap.put(Types.FIXNUM.getSimpleName() ,Types.FIXNUM);
		simpleMap.put(Types.FLOAT.getSimpleName(), Types.FLOAT);
		simpleMap.put(Types.INT.getSimpleName(), Types.INT);
		simpleMap.put(Types.STRING.getSimpleName() ,Types.STRING);
		simpleMap.put(Types.UUID.getSimpleName() ,Types.UUID);
		
		VALUES_SIMPLE_MAP = Collections.unmodifiableMap(simpleMap);
		
	}
}
