package com.evdelin.bcp.biz;

/**
 * 业务属性类型
 *
 */
public enum BiztraitImplementationType {
	/**
	 * JAVA类型
	 */
	JAVA;
}
