/*
 * Replacement of the maker's com.evdelin.nlib library, written from the callers in this tree.
 */
package com.evdelin.nlib.utils;

import java.lang.reflect.Constructor;

/**
 * Reflective creation of objects and enum constants.
 */
public final class ReflectionUtils {

	private ReflectionUtils() {
	}

	/**
	 * The constant of the enum class with that name.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T> T createEnum(Class<T> enumClass, String constantName) {
		return (T) Enum.valueOf((Class) enumClass, constantName);
	}

	/**
	 * A new instance made by the class's no-argument constructor, which may be non-public.
	 */
	public static <T> T createObject(Class<T> clazz) {
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot create an instance of " + clazz.getName(), e);
		}
	}
}
