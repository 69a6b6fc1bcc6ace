package com.evdelin.bcp.biz;

/**
 * 业务属性闭包 Closure
 *
 */
public interface BiztraitClosure {
	
	/**
	 * 按方法名称执行业务属性方法
	 * 
	 * @param name
	 *            方法名称
	 * @param args
	 *            方法参数
	 * @return 返回执行结果
	 */
	public Object evaluate(String name, Object... args);
	
}
