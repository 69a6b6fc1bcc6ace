package com.evdelin.bcp.biz;

/**
 * 业务属性的继承.
 *
 */
public interface BiztraitInheritance{

	/**
	 * 获取业务属性继承的父业务属性
	 * 
	 * @return 继承的父业务属性
	 */
	public Biztrait getBiztrait();
	/**
	 * 获取配置转换器
	 * @return 配置转换器
	 */
	public BizConfigConvert getBizConfigConvert();

}
