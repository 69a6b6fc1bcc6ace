package com.evdelin.bcp.biz;

import com.evdelin.bcp.type.KClass;

public interface BiztraitExecuteSupport {
	
	/**
	 * 进行BizTrait Closure 的初始化
	 * @param kClass 业务数据类型
	 * @param name 业务属性名称
	 */
	public void initBiztrait(KClass kClass,String name);
	
	/**
	 * Takes no arguments, so it acts on whatever state initBiztrait set up.
	 */
	public void completeBiztrait();
}
