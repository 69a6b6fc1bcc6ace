package com.evdelin.bcp.type.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field or getter as an attribute of the KClass its Java class maps to. Empty strings mean
 * not given: the name falls back to the field or property name, the type to the Java type.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface Attribute {

	String name() default "";

	String type() default "";

	String defaultValue() default "";
}
