/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.UUID;

import com.jiuqi.dna.core.type.GUID;

/**
 * Static conversions between the common Java value types. The primitive converters turn null into
 * 0 or false; integral converters throw when the value is out of range or not a whole number, except
 * that in-range floats and doubles are truncated. Every failure throws {@link ValueConvertException}.
 */
public final class Convert {

	private Convert() {
	}

	private static ValueConvertException fail(Object value, String type) {
		return new ValueConvertException("Cannot convert " + (value == null ? "null" : value.getClass().getName() + " '" + value + "'") + " to " + type);
	}

	private static ValueConvertException fail(Object value, String type, Throwable cause) {
		return new ValueConvertException("Cannot convert '" + value + "' to " + type, cause);
	}

	public static boolean toBoolean(Object value) throws ValueConvertException {
		if (value == null) {
			return false;
		}
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			return toBigDecimal(value).signum() != 0;
		}
		if (value instanceof Character) {
			return toBoolean(value.toString());
		}
		if (value instanceof String) {
			String s = ((String) value).trim();
			if ("true".equalsIgnoreCase(s) || "1".equals(s) || "T".equalsIgnoreCase(s) || "Y".equalsIgnoreCase(s) || "yes".equalsIgnoreCase(s)) {
				return true;
			}
			if ("false".equalsIgnoreCase(s) || "0".equals(s) || "F".equalsIgnoreCase(s) || "N".equalsIgnoreCase(s) || "no".equalsIgnoreCase(s) || s.isEmpty()) {
				return false;
			}
		}
		throw fail(value, "boolean");
	}

	public static char toChar(Object value) throws ValueConvertException {
		if (value == null) {
			return 0;
		}
		if (value instanceof Character) {
			return (Character) value;
		}
		if (value instanceof String && ((String) value).length() == 1) {
			return ((String) value).charAt(0);
		}
		if (value instanceof Boolean) {
			return (Boolean) value ? '1' : '0';
		}
		if (value instanceof Number) {
			long l = toLong(value);
			if (l >= Character.MIN_VALUE && l <= Character.MAX_VALUE) {
				return (char) l;
			}
		}
		throw fail(value, "char");
	}

	private static long toIntegral(Object value, long min, long max, String type) {
		if (value == null) {
			return 0;
		}
		if (value instanceof Byte || value instanceof Short || value instanceof Integer || value instanceof Long) {
			long l = ((Number) value).longValue();
			if (l >= min && l <= max) {
				return l;
			}
			throw fail(value, type);
		}
		if (value instanceof Float || value instanceof Double) {
			double d = ((Number) value).doubleValue();
			if (d > (double) min - 1 && d < (double) max + 1 && !Double.isNaN(d)) {
				long l = (long) d;
				if (l >= min && l <= max) {
					return l;
				}
			}
			throw fail(value, type);
		}
		if (value instanceof Boolean) {
			return (Boolean) value ? 1 : 0;
		}
		if (value instanceof Character) {
			return toIntegral(Long.valueOf((Character) value), min, max, type);
		}
		if (value instanceof Date) {
			return toIntegral(((Date) value).getTime(), min, max, type);
		}
		if (value instanceof Instant) {
			return toIntegral(((Instant) value).toEpochMilli(), min, max, type);
		}
		BigDecimal d;
		try {
			d = toBigDecimal(value);
		} catch (ValueConvertException e) {
			throw fail(value, type, e);
		}
		try {
			long l = d.longValueExact();
			if (l >= min && l <= max) {
				return l;
			}
		} catch (ArithmeticException e) {
			// out of range or not integral
		}
		throw fail(value, type);
	}

	public static byte toByte(Object value) throws ValueConvertException {
		return (byte) toIntegral(value, Byte.MIN_VALUE, Byte.MAX_VALUE, "byte");
	}

	public static short toShort(Object value) throws ValueConvertException {
		return (short) toIntegral(value, Short.MIN_VALUE, Short.MAX_VALUE, "short");
	}

	public static int toInt(Object value) throws ValueConvertException {
		return (int) toIntegral(value, Integer.MIN_VALUE, Integer.MAX_VALUE, "int");
	}

	public static long toLong(Object value) throws ValueConvertException {
		return toIntegral(value, Long.MIN_VALUE, Long.MAX_VALUE, "long");
	}

	public static float toFloat(Object value) throws ValueConvertException {
		if (value == null) {
			return 0;
		}
		if (value instanceof Number && !(value instanceof BigDecimal) && !(value instanceof BigInteger)) {
			return ((Number) value).floatValue();
		}
		return (float) toDouble(value);
	}

	public static double toDouble(Object value) throws ValueConvertException {
		if (value == null) {
			return 0;
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value instanceof String) {
			try {
				return Double.parseDouble(((String) value).trim());
			} catch (NumberFormatException e) {
				throw fail(value, "double", e);
			}
		}
		return toBigDecimal(value).doubleValue();
	}

	public static BigInteger toBigInteger(Object value) throws ValueConvertException {
		if (value == null || value instanceof BigInteger) {
			return (BigInteger) value;
		}
		if (value instanceof Byte || value instanceof Short || value instanceof Integer || value instanceof Long) {
			return BigInteger.valueOf(((Number) value).longValue());
		}
		BigDecimal d = toBigDecimal(value);
		return d.toBigInteger();
	}

	public static BigDecimal toBigDecimal(Object value) throws ValueConvertException {
		if (value == null || value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		if (value instanceof BigInteger) {
			return new BigDecimal((BigInteger) value);
		}
		if (value instanceof Byte || value instanceof Short || value instanceof Integer || value instanceof Long) {
			return BigDecimal.valueOf(((Number) value).longValue());
		}
		if (value instanceof Float || value instanceof Double) {
			double d = ((Number) value).doubleValue();
			if (Double.isNaN(d) || Double.isInfinite(d)) {
				throw fail(value, "BigDecimal");
			}
			return new BigDecimal(value.toString());
		}
		if (value instanceof Number) {
			return toBigDecimal(value.toString());
		}
		if (value instanceof Boolean) {
			return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
		}
		if (value instanceof Character) {
			return BigDecimal.valueOf((Character) value);
		}
		if (value instanceof String) {
			try {
				return new BigDecimal(((String) value).trim());
			} catch (NumberFormatException e) {
				throw fail(value, "BigDecimal", e);
			}
		}
		throw fail(value, "BigDecimal");
	}

	public static String toString(Object value) throws ValueConvertException {
		if (value == null || value instanceof String) {
			return (String) value;
		}
		if (value instanceof Clob) {
			Clob clob = (Clob) value;
			try (Reader reader = clob.getCharacterStream()) {
				StringBuilder sb = new StringBuilder();
				char[] buf = new char[1024];
				for (int n; (n = reader.read(buf)) > 0;) {
					sb.append(buf, 0, n);
				}
				return sb.toString();
			} catch (SQLException | IOException e) {
				throw fail("Clob", "String", e);
			}
		}
		if (value instanceof char[]) {
			return new String((char[]) value);
		}
		if (value instanceof byte[]) {
			return new String((byte[]) value, StandardCharsets.UTF_8);
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).toPlainString();
		}
		return value.toString();
	}

	public static byte[] toBytes(Object value) throws ValueConvertException {
		if (value == null || value instanceof byte[]) {
			return (byte[]) value;
		}
		if (value instanceof Blob) {
			try (InputStream in = ((Blob) value).getBinaryStream()) {
				return in.readAllBytes();
			} catch (SQLException | IOException e) {
				throw fail("Blob", "byte[]", e);
			}
		}
		if (value instanceof Byte[]) {
			Byte[] src = (Byte[]) value;
			byte[] result = new byte[src.length];
			for (int i = 0; i < src.length; i++) {
				result[i] = src[i] == null ? 0 : src[i];
			}
			return result;
		}
		if (value instanceof String) {
			return ((String) value).getBytes(StandardCharsets.UTF_8);
		}
		if (value instanceof UUID) {
			UUID uuid = (UUID) value;
			return java.nio.ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
		}
		throw fail(value, "byte[]");
	}

	public static Byte[] toByteObjects(Object value) throws ValueConvertException {
		byte[] bytes = toBytes(value);
		if (bytes == null) {
			return null;
		}
		Byte[] result = new Byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			result[i] = bytes[i];
		}
		return result;
	}

	public static Instant toInstant(Object value) throws ValueConvertException {
		if (value == null || value instanceof Instant) {
			return (Instant) value;
		}
		if (value instanceof Date) {
			return Instant.ofEpochMilli(((Date) value).getTime());
		}
		if (value instanceof LocalDateTime) {
			return ((LocalDateTime) value).atZone(ZoneId.systemDefault()).toInstant();
		}
		if (value instanceof LocalDate) {
			return ((LocalDate) value).atStartOfDay(ZoneId.systemDefault()).toInstant();
		}
		if (value instanceof Number && !(value instanceof Float || value instanceof Double)) {
			return Instant.ofEpochMilli(toLong(value));
		}
		if (value instanceof String) {
			String s = ((String) value).trim();
			try {
				return Instant.parse(s);
			} catch (DateTimeParseException e) {
				return toLocalDateTime(s).atZone(ZoneId.systemDefault()).toInstant();
			}
		}
		throw fail(value, "Instant");
	}

	public static Date toDate(Object value) throws ValueConvertException {
		if (value == null) {
			return null;
		}
		if (value instanceof Date) {
			return new Date(((Date) value).getTime());
		}
		return Date.from(toInstant(value));
	}

	public static java.sql.Date toSqlDate(Object value) throws ValueConvertException {
		if (value == null || value instanceof java.sql.Date) {
			return (java.sql.Date) value;
		}
		if (value instanceof LocalDate) {
			return java.sql.Date.valueOf((LocalDate) value);
		}
		if (value instanceof String) {
			return java.sql.Date.valueOf(toLocalDate(value));
		}
		return new java.sql.Date(toInstant(value).toEpochMilli());
	}

	public static Time toSqlTime(Object value) throws ValueConvertException {
		if (value == null || value instanceof Time) {
			return (Time) value;
		}
		if (value instanceof LocalTime || value instanceof String) {
			return Time.valueOf(toLocalTime(value));
		}
		return new Time(toInstant(value).toEpochMilli());
	}

	public static Timestamp toSqlTimestamp(Object value) throws ValueConvertException {
		if (value == null || value instanceof Timestamp) {
			return (Timestamp) value;
		}
		return Timestamp.from(toInstant(value));
	}

	public static LocalDate toLocalDate(Object value) throws ValueConvertException {
		if (value == null || value instanceof LocalDate) {
			return (LocalDate) value;
		}
		if (value instanceof LocalDateTime) {
			return ((LocalDateTime) value).toLocalDate();
		}
		if (value instanceof java.sql.Date) {
			return ((java.sql.Date) value).toLocalDate();
		}
		if (value instanceof String) {
			String s = ((String) value).trim();
			try {
				return LocalDate.parse(s);
			} catch (DateTimeParseException e) {
				return toLocalDateTime(s).toLocalDate();
			}
		}
		return toInstant(value).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	public static LocalTime toLocalTime(Object value) throws ValueConvertException {
		if (value == null || value instanceof LocalTime) {
			return (LocalTime) value;
		}
		if (value instanceof LocalDateTime) {
			return ((LocalDateTime) value).toLocalTime();
		}
		if (value instanceof Time) {
			return ((Time) value).toLocalTime();
		}
		if (value instanceof String) {
			try {
				return LocalTime.parse(((String) value).trim());
			} catch (DateTimeParseException e) {
				throw fail(value, "LocalTime", e);
			}
		}
		return toInstant(value).atZone(ZoneId.systemDefault()).toLocalTime();
	}

	public static LocalDateTime toLocalDateTime(Object value) throws ValueConvertException {
		if (value == null || value instanceof LocalDateTime) {
			return (LocalDateTime) value;
		}
		if (value instanceof LocalDate) {
			return ((LocalDate) value).atStartOfDay();
		}
		if (value instanceof Timestamp) {
			return ((Timestamp) value).toLocalDateTime();
		}
		if (value instanceof String) {
			String s = ((String) value).trim();
			try {
				if (s.length() == 10) {
					return LocalDate.parse(s).atStartOfDay();
				}
				return LocalDateTime.parse(s.replace(' ', 'T'));
			} catch (DateTimeParseException e) {
				try {
					return LocalDateTime.ofInstant(Instant.parse(s), ZoneId.systemDefault());
				} catch (DateTimeParseException e2) {
					throw fail(value, "LocalDateTime", e);
				}
			}
		}
		return LocalDateTime.ofInstant(toInstant(value), ZoneId.systemDefault());
	}

	public static UUID toUUID(Object value) throws ValueConvertException {
		if (value == null || value instanceof UUID) {
			return (UUID) value;
		}
		if (value instanceof GUID) {
			return ((GUID) value).toUUID();
		}
		if (value instanceof String) {
			try {
				return UUID.fromString(((String) value).trim());
			} catch (IllegalArgumentException e) {
				throw fail(value, "UUID", e);
			}
		}
		if (value instanceof byte[] && ((byte[]) value).length == 16) {
			java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap((byte[]) value);
			return new UUID(buffer.getLong(), buffer.getLong());
		}
		throw fail(value, "UUID");
	}

	public static GUID toGUID(Object value) throws ValueConvertException {
		if (value == null || value instanceof GUID) {
			return (GUID) value;
		}
		return GUID.valueOf(toUUID(value));
	}

	/**
	 * Converts to any of the types above, their primitive forms, an enum (by name or ordinal) or a
	 * type the value already is.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T> T convert(Object value, Class<T> type) throws ValueConvertException {
		if (type.isPrimitive()) {
			if (type == boolean.class) return (T) Boolean.valueOf(toBoolean(value));
			if (type == char.class) return (T) Character.valueOf(toChar(value));
			if (type == byte.class) return (T) Byte.valueOf(toByte(value));
			if (type == short.class) return (T) Short.valueOf(toShort(value));
			if (type == int.class) return (T) Integer.valueOf(toInt(value));
			if (type == long.class) return (T) Long.valueOf(toLong(value));
			if (type == float.class) return (T) Float.valueOf(toFloat(value));
			if (type == double.class) return (T) Double.valueOf(toDouble(value));
		}
		if (value == null || type.isInstance(value)) {
			return (T) value;
		}
		if (type == Boolean.class) return (T) Boolean.valueOf(toBoolean(value));
		if (type == Character.class) return (T) Character.valueOf(toChar(value));
		if (type == Byte.class) return (T) Byte.valueOf(toByte(value));
		if (type == Short.class) return (T) Short.valueOf(toShort(value));
		if (type == Integer.class) return (T) Integer.valueOf(toInt(value));
		if (type == Long.class) return (T) Long.valueOf(toLong(value));
		if (type == Float.class) return (T) Float.valueOf(toFloat(value));
		if (type == Double.class) return (T) Double.valueOf(toDouble(value));
		if (type == BigInteger.class) return (T) toBigInteger(value);
		if (type == BigDecimal.class) return (T) toBigDecimal(value);
		if (type == String.class) return (T) toString(value);
		if (type == byte[].class) return (T) toBytes(value);
		if (type == Byte[].class) return (T) toByteObjects(value);
		if (type == java.sql.Date.class) return (T) toSqlDate(value);
		if (type == Time.class) return (T) toSqlTime(value);
		if (type == Timestamp.class) return (T) toSqlTimestamp(value);
		if (type == Date.class) return (T) toDate(value);
		if (type == Instant.class) return (T) toInstant(value);
		if (type == LocalDate.class) return (T) toLocalDate(value);
		if (type == LocalTime.class) return (T) toLocalTime(value);
		if (type == LocalDateTime.class) return (T) toLocalDateTime(value);
		if (type == UUID.class) return (T) toUUID(value);
		if (type == GUID.class) return (T) toGUID(value);
		if (type.isEnum()) {
			if (value instanceof Enum) {
				value = ((Enum<?>) value).name();
			}
			if (value instanceof Number) {
				Object[] constants = type.getEnumConstants();
				int ordinal = toInt(value);
				if (ordinal >= 0 && ordinal < constants.length) {
					return (T) constants[ordinal];
				}
				throw fail(value, type.getName());
			}
			try {
				return (T) Enum.valueOf((Class) type, toString(value).trim());
			} catch (IllegalArgumentException e) {
				throw fail(value, type.getName(), e);
			}
		}
		if (type.isArray() && value.getClass().isArray()) {
			int length = Array.getLength(value);
			Object result = Array.newInstance(type.getComponentType(), length);
			for (int i = 0; i < length; i++) {
				Array.set(result, i, convert(Array.get(value, i), type.getComponentType()));
			}
			return (T) result;
		}
		throw fail(value, type.getName());
	}

	public static boolean[] toBooleanArray(Boolean[] value) throws ValueConvertException {
		return (boolean[]) toPrimitiveArray(value, boolean.class);
	}

	public static Boolean[] toBooleanObjectArray(boolean[] value) throws ValueConvertException {
		return (Boolean[]) toObjectArray(value, Boolean.class);
	}

	public static char[] toCharArray(Character[] value) throws ValueConvertException {
		return (char[]) toPrimitiveArray(value, char.class);
	}

	public static Character[] toCharObjectArray(char[] value) throws ValueConvertException {
		return (Character[]) toObjectArray(value, Character.class);
	}

	public static short[] toShortArray(Short[] value) throws ValueConvertException {
		return (short[]) toPrimitiveArray(value, short.class);
	}

	public static Short[] toShortObjectArray(short[] value) throws ValueConvertException {
		return (Short[]) toObjectArray(value, Short.class);
	}

	public static int[] toIntArray(Integer[] value) throws ValueConvertException {
		return (int[]) toPrimitiveArray(value, int.class);
	}

	public static Integer[] toIntObjectArray(int[] value) throws ValueConvertException {
		return (Integer[]) toObjectArray(value, Integer.class);
	}

	public static long[] toLongArray(Long[] value) throws ValueConvertException {
		return (long[]) toPrimitiveArray(value, long.class);
	}

	public static Long[] toLongObjectArray(long[] value) throws ValueConvertException {
		return (Long[]) toObjectArray(value, Long.class);
	}

	public static float[] toFloatArray(Float[] value) throws ValueConvertException {
		return (float[]) toPrimitiveArray(value, float.class);
	}

	public static Float[] toFloatObjectArray(float[] value) throws ValueConvertException {
		return (Float[]) toObjectArray(value, Float.class);
	}

	public static double[] toDoubleArray(Double[] value) throws ValueConvertException {
		return (double[]) toPrimitiveArray(value, double.class);
	}

	public static Double[] toDoubleObjectArray(double[] value) throws ValueConvertException {
		return (Double[]) toObjectArray(value, Double.class);
	}

	/** Unboxes each element, null becoming 0 or false. */
	private static Object toPrimitiveArray(Object[] value, Class<?> primitive) {
		if (value == null) {
			return null;
		}
		Object result = Array.newInstance(primitive, value.length);
		for (int i = 0; i < value.length; i++) {
			Array.set(result, i, convert(value[i], primitive));
		}
		return result;
	}

	private static Object toObjectArray(Object value, Class<?> wrapper) {
		if (value == null) {
			return null;
		}
		int length = Array.getLength(value);
		Object result = Array.newInstance(wrapper, length);
		for (int i = 0; i < length; i++) {
			Array.set(result, i, Array.get(value, i));
		}
		return result;
	}
}
