/*
 * Static factory and null helpers that wrap plain Java values in KObject instances. The typed of
 * overloads pick a fixed Types constant at compile time. of(Object, KClass, ObjectParser) instead
 * picks a type at runtime through an ordered chain of instanceof tests: null, existing KObject,
 * scalars, arrays, collections and maps, and finally a lookup of the value's class name with a
 * schema fallback. A plain map with no given type becomes an instance of a type built on the fly
 * from its entries, and each entry value goes back through the same dispatcher.
 */
package com.evdelin.bcp.type;

import com.evdelin.bcp.type.internal.DefaultTypeBuilder;
import com.evdelin.bcp.type.internal.schema.ObjectSchema;
import com.evdelin.bcp.type.internal.schema.ObjectSchemaCache;
import com.evdelin.bcp.type.support.BooleanValue;
import com.evdelin.bcp.type.support.NullObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class KObjects {

    /**
     * of(null) returns the same NullObject instance as NULL, so identity checks against NULL hold
     * for its result.
     */
    public final static KObject NULL = NullObject.SINGLETON;
    public final static KObject TRUE = BooleanValue.TRUE;
    public final static KObject FALSE = BooleanValue.FALSE;

    /**
     * Java null and a KObject whose isNull() is true both count as null, so callers need not tell
     * the two apart.
     */
    public static boolean isNull(KObject object) {
        if (object == null || object.isNull()) {
            return true;
        }
        return false;
    }

    public static boolean isNotNull(KObject object) {
        if (object != null && !object.isNull()) {
            return true;
        }
        return false;
    }

    /**
     * Applies the same rule, but isNull() is asked only of KObject instances, so any other
     * non-null object, such as a String, is not null. Overloads are chosen by static type, and
     * both give the same answer for a KObject.
     */
    public static boolean isNull(Object object) {
        if (object == null || ((object instanceof KObject) && ((KObject) object).isNull())) {
            return true;
        }
        return false;
    }

    public static boolean isNotNull(Object object) {
        if (object != null) {
            if ((object instanceof KObject)) {
                return !((KObject) object).isNull();
            }
            return true;
        }
        return false;
    }

    /**
     * The typed overloads skip the runtime dispatch. Wider Java kinds share one type, so of(5) and
     * of(5L) both go to Types.INT, and float and double both go to Types.FLOAT.
     */
    public static KObject of(byte[] value) {
        return Types.BYTES.newInstance(value);
    }

    public static KObject of(int value) {
        return Types.INT.newInstance(value);
    }

    public static KObject of(long value) {
        return Types.INT.newInstance(value);
    }

    public static KObject of(float value) {
        return Types.FLOAT.newInstance(value);
    }

    public static KObject of(double value) {
        return Types.FLOAT.newInstance(value);
    }

    /**
     * BigInteger also maps to Types.INT, while BigDecimal maps to Types.FIXNUM.
     */
    public static KObject of(BigInteger value) {
        return Types.INT.newInstance(value);
    }

    public static KObject of(BigDecimal value) {
        return Types.FIXNUM.newInstance(value);
    }

    public static KObject of(boolean value) {
        return Types.BOOLEAN.newInstance(value);
    }

    /**
     * Overloads bind at compile time. A java.sql.Date held in a Date variable reaches this
     * DATETIME overload, while of(Object) tests java.sql.Date first and gives DATE for the same
     * value.
     */
    public static KObject of(Date value) {
        return Types.DATETIME.newInstance(value);
    }

    public static KObject of(java.sql.Date value) {
        return Types.DATE.newInstance(value);
    }

    public static KObject of(Time value) {
        return Types.TIME.newInstance(value);
    }

    public static KObject of(Timestamp value) {
        return Types.DATETIME.newInstance(value);
    }

    public static KObject of(Instant value) {
        return Types.DATETIME.newInstance(value);
    }

    public static KObject of(LocalDate value) {
        return Types.DATE.newInstance(value);
    }

    public static KObject of(LocalTime value) {
        return Types.TIME.newInstance(value);
    }

    public static KObject of(LocalDateTime value) {
        return Types.DATETIME.newInstance(value);
    }

    public static KObject of(ZonedDateTime value) {
        return Types.DATETIME.newInstance(value);
    }

    public static KObject of(String value) {
        return Types.STRING.newInstance(value);
    }

    public static KObject of(UUID value) {
        return Types.UUID.newInstance(value);
    }

    /**
     * The array overloads mirror the scalar ones, so int[], long[] and BigInteger[] all go to
     * Types.INT_ARRAY.
     */
    public static KObject of(int[] value) {
        return Types.INT_ARRAY.newInstance(value);
    }

    public static KObject of(long[] value) {
        return Types.INT_ARRAY.newInstance(value);
    }

    public static KObject of(float[] value) {
        return Types.FLOAT_ARRAY.newInstance(value);
    }

    public static KObject of(double[] value) {
        return Types.FLOAT_ARRAY.newInstance(value);
    }

    public static KObject of(BigInteger[] value) {
        return Types.INT_ARRAY.newInstance(value);
    }

    public static KObject of(BigDecimal[] value) {
        return Types.FIXNUM_ARRAY.newInstance(value);
    }

    public static KObject of(boolean[] value) {
        return Types.BOOLEAN_ARRAY.newInstance(value);
    }

    public static KObject of(Date[] value) {
        return Types.DATETIME_ARRAY.newInstance(value);
    }

    public static KObject of(java.sql.Date[] value) {
        return Types.DATE_ARRAY.newInstance(value);
    }

    public static KObject of(Time[] value) {
        return Types.TIME_ARRAY.newInstance(value);
    }

    public static KObject of(Timestamp[] value) {
        return Types.DATETIME_ARRAY.newInstance(value);
    }

    public static KObject of(Instant[] value) {
        return Types.DATETIME_ARRAY.newInstance(value);
    }

    public static KObject of(LocalDate[] value) {
        return Types.DATE_ARRAY.newInstance(value);
    }

    public static KObject of(LocalTime[] value) {
        return Types.TIME_ARRAY.newInstance(value);
    }

    public static KObject of(LocalDateTime[] value) {
        return Types.DATETIME_ARRAY.newInstance(value);
    }

    public static KObject of(ZonedDateTime[] value) {
        return Types.DATETIME_ARRAY.newInstance(value);
    }

    public static KObject of(String[] value) {
        return Types.STRING_ARRAY.newInstance(value);
    }

    public static KObject of(UUID[] value) {
        return Types.UUID_ARRAY.newInstance(value);
    }

    /**
     * These forms pass null for the missing type or parser and delegate to the full dispatcher.
     */
    public static KObject of(Object value) throws TypeRuntimeException {
        return of(value, null, null);
    }

    public static KObject of(Object value, ObjectParser parser) throws TypeRuntimeException {
        return of(value, null, parser);
    }

    public static KObject of(Object value, KClass valueType) throws TypeRuntimeException {
        return of(value, valueType, null);
    }

    /**
     * Tests run in order and the first match wins. valueType is consulted only for Set, Collection
     * and Map values and in the class-name fallback, so scalars and arrays always get their fixed
     * type, and of(7, someType) still goes through Types.INT.
     */
    public static KObject of(Object value, KClass valueType, ObjectParser parser) throws TypeRuntimeException {
        if (value == null) {
            return NullObject.SINGLETON;
        }
        // An existing KObject is returned as is, with no copy and no check against valueType.
        if (value instanceof KObject) {
            return (KObject) value;
        }
        if (value instanceof byte[]) {
            return Types.BYTES.newInstance((byte[]) value);
        }
        if (value instanceof Boolean) {
            return Types.BOOLEAN.newInstance(((Boolean) value).booleanValue());
        }
        // A single Character becomes a one-character string, whereas char[] and Character[] are
        // rejected further down.
        if (value instanceof Character) {
            return Types.STRING.newInstance(((Character) value).toString());
        }
        // Byte and Short are widened to int before they reach Types.INT.
        if (value instanceof Byte) {
            return Types.INT.newInstance(((Byte) value).intValue());
        }
        if (value instanceof Short) {
            return Types.INT.newInstance(((Short) value).intValue());
        }
        if (value instanceof Integer) {
            return Types.INT.newInstance(((Integer) value).intValue());
        }
        if (value instanceof Long) {
            return Types.INT.newInstance(((Long) value).longValue());
        }
        if (value instanceof Float) {
            return Types.FLOAT.newInstance(((Float) value).floatValue());
        }
        if (value instanceof Double) {
            return Types.FLOAT.newInstance(((Double) value).doubleValue());
        }
        if (value instanceof BigInteger) {
            return Types.INT.newInstance((BigInteger) value);
        }
        if (value instanceof BigDecimal) {
            return Types.FIXNUM.newInstance((BigDecimal) value);
        }
        // java.sql.Date, Time and Timestamp extend java.util.Date, so they must be tested before
        // the Date check. Moving Date above them would turn every SQL date and time into DATETIME.
        if (value instanceof java.sql.Date) {
            return Types.DATE.newInstance((java.sql.Date) value);
        }
        if (value instanceof Time) {
            return Types.TIME.newInstance((Time) value);
        }
        if (value instanceof Timestamp) {
            return Types.DATETIME.newInstance((Timestamp) value);
        }
        if (value instanceof Date) {
            return Types.DATETIME.newInstance((Date) value);
        }
        if (value instanceof Instant) {
            return Types.DATETIME.newInstance((Instant) value);
        }
        if (value instanceof LocalDate) {
            return Types.DATE.newInstance((LocalDate) value);
        }
        if (value instanceof LocalTime) {
            return Types.TIME.newInstance((LocalTime) value);
        }
        if (value instanceof LocalDateTime) {
            return Types.DATETIME.newInstance((LocalDateTime) value);
        }
        if (value instanceof ZonedDateTime) {
            return Types.DATETIME.newInstance((ZonedDateTime) value);
        }
        if (value instanceof String) {
            return Types.STRING.newInstance((String) value);
        }
        if (value instanceof UUID) {
            return Types.UUID.newInstance((UUID) value);
        }
        // Arrays are passed to newInstance as a plain Object. Primitive and boxed forms of the
        // same kind go to the same array type.
        if (value instanceof boolean[]) {
            return Types.BOOLEAN_ARRAY.newInstance(value);
        }
        if (value instanceof Boolean[]) {
            return Types.BOOLEAN_ARRAY.newInstance(value);
        }
        // Character arrays have no array type here and raise TypeRuntimeException, as does any
        // value left unmatched at the end.
        if (value instanceof char[]) {
            throw new TypeRuntimeException("Unsupported value: " + value);
        }
        if (value instanceof Character[]) {
            throw new TypeRuntimeException("Unsupported value: " + value);
        }
        if (value instanceof short[]) {
            return Types.INT_ARRAY.newInstance(value);
        }
        if (value instanceof Short[]) {
            return Types.INT_ARRAY.newInstance(value);
        }
        if (value instanceof int[]) {
            return Types.INT_ARRAY.newInstance(value);
        }
        if (value instanceof Integer[]) {
            return Types.INT_ARRAY.newInstance(value);
        }
        if (value instanceof long[]) {
            return Types.INT_ARRAY.newInstance(value);
        }
        if (value instanceof Long[]) {
            return Types.INT_ARRAY.newInstance(value);
        }
        if (value instanceof float[]) {
            return Types.FLOAT_ARRAY.newInstance(value);
        }
        if (value instanceof Float[]) {
            return Types.FLOAT_ARRAY.newInstance(value);
        }
        if (value instanceof double[]) {
            return Types.FLOAT_ARRAY.newInstance(value);
        }
        if (value instanceof Double[]) {
            return Types.FLOAT_ARRAY.newInstance(value);
        }
        if (value instanceof BigInteger[]) {
            return Types.INT_ARRAY.newInstance(value);
        }
        if (value instanceof BigDecimal[]) {
            return Types.FIXNUM_ARRAY.newInstance(value);
        }
        // java.sql.Date[], Time[] and Timestamp[] are each also a Date[] by array covariance, so
        // they are tested before Date[].
        if (value instanceof java.sql.Date[]) {
            return Types.DATE_ARRAY.newInstance(value);
        }
        if (value instanceof Time[]) {
            return Types.TIME_ARRAY.newInstance(value);
        }
        if (value instanceof Timestamp[]) {
            return Types.DATETIME_ARRAY.newInstance(value);
        }
        if (value instanceof Date[]) {
            return Types.DATETIME_ARRAY.newInstance(value);
        }
        if (value instanceof Instant[]) {
            return Types.DATETIME_ARRAY.newInstance(value);
        }
        if (value instanceof LocalDate[]) {
            return Types.DATE_ARRAY.newInstance(value);
        }
        if (value instanceof LocalTime[]) {
            return Types.TIME_ARRAY.newInstance(value);
        }
        if (value instanceof LocalDateTime[]) {
            return Types.DATETIME_ARRAY.newInstance(value);
        }
        if (value instanceof ZonedDateTime[]) {
            return Types.DATETIME_ARRAY.newInstance(value);
        }
        if (value instanceof String[]) {
            return Types.STRING_ARRAY.newInstance(value);
        }
        if (value instanceof UUID[]) {
            return Types.UUID_ARRAY.newInstance(value);
        }
        // Set is tested before Collection, though the two branches act alike. Without valueType,
        // Types.of infers a type from the value, and that type builds the instance with the
        // parser.
        if (value instanceof Set) {
            if (valueType != null) {
                return valueType.newInstance(value, parser);
            }
            KClass type = Types.of(value);
            return type.newInstance(value, parser);
        }
        if (value instanceof Collection) {
            if (valueType != null) {
                return valueType.newInstance(value, parser);
            }
            KClass type = Types.of(value);
            return type.newInstance(value, parser);
        }

        // A map with a given valueType is built by that type. Otherwise the cast gives the call
        // the static type Map, which selects the private builder overload below.
        if (value instanceof Map) {
            if (valueType != null) {
                return valueType.newInstance(value, parser);
            }
            return of((Map<?, ?>) value, parser);
        }

        // For any other object, a valueType whose name equals the value's class name is used
        // directly and the type loader is skipped. This path calls newInstance without the parser.
        Class<?> clazz = value.getClass();
        String clazzName = clazz.getName();
        if (valueType != null && valueType.getName().equals(clazzName)) {
            return valueType.newInstance(value);
        }

        // Otherwise the class name is looked up in the application type loader. On
        // TypeNotFoundException, ObjectSchemaCache is asked for the class's schema, and if that
        // schema names a type, the named type is loaded instead.
        try {
            KClass type = Types.getApplicationTypeLoader().loadClass(clazzName);
            return type.newInstance(value);
        } catch (TypeNotFoundException e) {
            // Try to find schema for the class
            ObjectSchema schema = ObjectSchemaCache.getInstance().getOrParse(clazz, false);
            if (schema != null) {
                String typeName = schema.getTypeName();
                if (typeName != null) {
                    KClass type = Types.getApplicationTypeLoader().loadClass(typeName);
                    return type.newInstance(value);
                }
            }
            // valueType is the last resort before failing. It is reached only when neither the
            // class name nor a schema type name led to a type.
            if (valueType != null) {
                return valueType.newInstance(value);
            }
            throw new TypeRuntimeException("Unsupported value: " + value);
        }
    }

    /**
     * Builds one attribute for each usable entry. Keys become names through toString, and values
     * go back through of(Object, ObjectParser), so nested maps become nested built types. For
     * {"a": 1, "b": null}, "b" is skipped and the result is an instance of a new type with one
     * attribute "a", typed by that element's getType().
     */
    private static KObject of(Map<?, ?> value, ObjectParser parser) {
        TypeBuilder builder = new DefaultTypeBuilder();
        Map<String, KObject> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : value.entrySet()) {
            Object k = entry.getKey();
            Object v = entry.getValue();
            // Null keys and null values are dropped before any conversion, so they leave no
            // attribute.
            if (k == null || v == null) {
                // skip null
                continue;
            }
            // Distinct keys with equal toString text, such as Integer 1 and String "1", share one
            // name, and the HashMap keeps the value iterated last.
            String name = k.toString();
            KObject objV = of(v, parser);
            // Values whose converted KObject reports isNull() or isEmpty() are dropped after
            // conversion and also leave no attribute.
            if (objV.isNull() || objV.isEmpty()) {
                // skip null or empty
                continue;
            }
            // Each attribute's type is taken from the converted value, so the built type follows
            // the runtime contents of this particular map.
            builder.attribute(name, objV.getType());
            map.put(name, objV);
        }
        // The type is built only after every entry has been visited, and it is then instantiated
        // with the collected KObject values.
        return builder.get().newInstance(map);
    }

}
