package com.evdelin.bcp.type.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Overrides the KClass of an attribute, by Java class or by type name. Void.class and an empty
 * name mean not given.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface AttributeType {

	Class<?> type() default Void.class;

	String name() default "";
}
