/*
 * Base for reading external Java objects as typed values. Four parse hooks feed a visitor and
 * report whether they handled the source, and getType classifies a plain Java value as one of the
 * Types constants. Every hook returns false here, so a subclass decides which shapes it parses.
 * getType keeps no state.
 */
package com.evdelin.bcp.type;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.UUID;

public abstract class ObjectParser {
	/**
	 * Returns false without calling the visitor, and the three hooks below do the same. The
	 * boolean tells the caller whether this parser took the source.
	 */
	public boolean parseValue(AnyVal type, Object source, ValueVisitor visitor)
			throws TypeRuntimeException {
		return false;
	}
	public boolean parseMap(KClass type, Object source, MapVisitor visitor)
			throws TypeRuntimeException {
		return false;
	}
	public boolean parseArray(KClass type, Object source, ArrayVisitor visitor)
			throws TypeRuntimeException {
		return false;
	}
	public boolean parseSet(KClass type, Object source, SetVisitor visitor)
			throws TypeRuntimeException {
		return false;
	}
	public KClass getType(Object value) throws TypeRuntimeException {
		if (value==null) {
			return null;
		}
		Class<?> clz = value.getClass();
		// Only boxed or reference component types match, and by exact class. A primitive array
		// such as int[] has component int, so it matches nothing here and ends at null.
		if (clz.isArray()) {
			Class<?> c = value.getClass().getComponentType();
			if (c==java.lang.Boolean.class) {
				return Types.BOOLEAN_ARRAY;
			}
			// A Byte[] maps to BYTES, while a single Byte maps to INT below.
			if (c==Byte.class) {
				return Types.BYTES;
			}
			if (c==Short.class) {
				return Types.INT_ARRAY;
			}
			if (c==Integer.class) {
				return Types.INT_ARRAY;
			}
			if (c==Long.class) {
				return Types.INT_ARRAY;
			}
			if (c==BigInteger.class) {
				return Types.INT_ARRAY;
			}
			if (c==Float.class) {
				return Types.FLOAT_ARRAY;
			}
			if (c==Double.class) {
				return Types.FLOAT_ARRAY;
			}
			if (c==BigDecimal.class) {
				return Types.FIXNUM_ARRAY;
			}
			if (c==Date.class) {
				return Types.DATETIME_ARRAY;
			}
			if (c==Character.class) {
				return Types.STRING_ARRAY;
			}
			if (c==String.class) {
				return Types.STRING_ARRAY;
			}
			if (c==UUID.class) {
				return Types.UUID_ARRAY;
			}
		}
		else {
			if (clz==java.lang.Boolean.class) {
				return Types.BOOLEAN;
			}
			// Integral wrappers of every width and BigInteger all collapse to INT, Float and
			// Double to FLOAT, and Character joins String.
			if (clz==Byte.class) {
				return Types.INT;
			}
			if (clz==Short.class) {
				return Types.INT;
			}
			if (clz==Integer.class) {
				return Types.INT;
			}
			if (clz==Long.class) {
				return Types.INT;
			}
			if (clz==BigInteger.class) {
				return Types.INT;
			}
			if (clz==Float.class) {
				return Types.FLOAT;
			}
			if (clz==Double.class) {
				return Types.FLOAT;
			}
			if (clz==BigDecimal.class) {
				return Types.FIXNUM;
			}
			if (clz==Date.class) {
				return Types.DATETIME;
			}
			if (clz==Character.class) {
				return Types.STRING;
			}
			if (clz==String.class) {
				return Types.STRING;
			}
			if (clz==UUID.class) {
				return Types.UUID;
			}
		}
		// Reached for any class not listed, including subclasses such as java.sql.Timestamp, since
		// each test compares classes with ==.
		return null;
	}
}
