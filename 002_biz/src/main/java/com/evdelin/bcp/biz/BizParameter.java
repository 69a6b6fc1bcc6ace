package com.evdelin.bcp.biz;

import java.lang.reflect.Parameter;

/**
 * 业务服务方法参数声明.
 *
 */
public interface BizParameter {

    /**
     * 获取该参数在Java中的参数.
     * 
     * @return Java语言中的参数信息
     */
    public Parameter getParameter();
    
    /**
     * 获取参数名..
     * 
     * @return 参数名称
     */
    public String getName();
    
    /**
     * 获取参数类型.
     * 
     * @return 参数类型
     */
    public Class<?> getType();
    
    /**
     * 该参数是否可省略（即可设为 <code>null</code>)
     * 
     * @return 如果参数可以省略，返回 <code>true</code>,否则返回 <code>false</code>
     */
    public boolean isOptional();
    
    /**
     * 如果该参数是可省略的，该方法返回该参数的默认值.
     * 
     * <p>
     * 该默认值可能同时作为该参数的缺省值，即如果该参数未指定的情况下，以该默认值作为参数值.
     * 
     * @return 返回该参数的默认值，默认为 <code>null</code>
     */
    public Object getDefaultValue();
    
}
