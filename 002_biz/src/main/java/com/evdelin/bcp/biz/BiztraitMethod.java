package com.evdelin.bcp.biz;

/**
 * 业务属性方法定义
 *
 */
public interface BiztraitMethod {
	/**
	 * 方法名称
	 * 
	 * @return {@link String}
	 */
	public String getMethodName();
	/**
	 * 参数类
	 * 
	 * @return {@link Class} 类数组
	 */
	public Class<?>[] getParameterTypes();
	/**
	 * 返回值类型
	 * 
	 * @return {@link Class}
	 */
	public Class<?> getReturnType();
}
