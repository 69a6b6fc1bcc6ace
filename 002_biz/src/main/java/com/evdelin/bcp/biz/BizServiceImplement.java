/*
 * Runtime annotation on a type that names the data type a business service implementation serves,
 * either by name or by Class.
 */
package com.evdelin.bcp.biz;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;

/**
 * 业务服务的业务数据类型限定
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BizServiceImplement {
    
	/**
	 * value and dataTypeName are Spring aliases, so setting either one sets both.
	 */
	@AliasFor("dataTypeName")
	String value() default "";
	
	@AliasFor("value")
    String dataTypeName() default "";

    Class<?> dataType() default Void.class;
}
