package com.evdelin.bcp.biz;

import com.evdelin.bcp.type.KClass;

import java.util.Collection;
import java.util.List;

/**
 * 业务关联类型，对于业务类型定义的扩展，通过Biztrait 进行动态扩展。
 *
 */
public interface Biztype {
	/**
	 * 业务类型名称.
	 * 
	 * @return 名称
	 */
	public String getName();
	/**
	 * 业务类型标题.
	 * 
	 * @return 标题
	 */
	public String getTitle();
	
	public KClass getType();
	
	public List<Biztrait> getBiztraits();
	
	/**
	 * Looked up by name alone; parameter types take no part in the selection.
	 */
	public BiztraitMethod getBiztraitMethod(String name);
	
	public Collection<BiztraitMethod> getBiztraitMethods();
	
	/**
	 * The method is chosen by name, and args are passed as given.
	 */
	public Object invoke(String name,Object... args);

	/**
	 * 根据业务类型方法名称生成对应的权限项
	 * 
	 * @param name 名称
	 * @return 方法名称为参数 name 的权限项名
	 */
	public String getAuthorityItemByMethodName(String name);

}
