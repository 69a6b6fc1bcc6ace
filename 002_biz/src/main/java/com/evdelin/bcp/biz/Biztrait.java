package com.evdelin.bcp.biz;

import com.evdelin.bcp.type.KClass;

import java.util.Collection;
import java.util.List;

/**
 * 业务属性定义，业务的可定义的扩展属性.
 *
 */
public interface Biztrait{
	
	/**
	 * 获取业务属性名称.
	 * 
	 * @return 名称
	 */
	public String getName();
	/**
	 * 获取业务属性对应的业务数据类型KClass.
	 * 
	 * <p>
	 * 所有Biztrait会依附与KClass存在
	 * @return KClass
	 */
	public KClass getKClass();
	/**
	 * 获取父Biztraits.
	 * 
	 * @return 业务属性的父 BiztraitInheritance列表
	 */
	public List<BiztraitInheritance> getParents();
	
	/**
	 * Trait methods are identified by name, parameter types and return type.
	 */
	public Collection<BiztraitMethod> getBiztraitMethods();
	
	/**
	 * Binds this trait to one data type and instance. The closure then runs trait methods by name.
	 */
	public BiztraitClosure createBizTraitClosure(KClass kClass,Object kClassInstance);

}
