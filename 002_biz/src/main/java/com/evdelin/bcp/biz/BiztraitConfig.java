package com.evdelin.bcp.biz;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注配置字段
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface BiztraitConfig {
	/**
	 * 类型
	 * 
	 * @return 元素类型
	 */
	ElementType[] value();
}
