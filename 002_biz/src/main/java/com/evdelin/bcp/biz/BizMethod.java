package com.evdelin.bcp.biz;

import com.evdelin.amino.common.Namable;

import java.util.List;

/**
 * 业务服务方法声明.
 *
 */
public interface BizMethod extends Namable {

    /**
     * 获取方法名称.
     * 
     * @return 方法名称
     */
    public String getName();
    
    /**
     * 获取方法参数列表.
     * 
     * @return 方法参数列表
     */
    public List<? extends BizParameter> getParameters();
    
    /**
     * 根据名称获取方法参数定义.
     * 
     * @param name 参数名称
     * @return 参数定义
     * @throws BizParameterNotFoundException 当找不到对应参数时抛出运行时异常
     */
    public BizParameter getParameter(String name) throws BizParameterNotFoundException;
    
    /**
     * 根据名称查找方法参数定义.
     * 
     * @param name 参数名称
     * @return 参数定义，如果找不到则返回 <code>null</code>
     */
    public BizParameter findParameter(String name);
    
    /**
     * 获取返回参数类型.
     * 
     * @return 返回参数类型
     */
    public Class<?> getReturnType();
    
    /**
     * 获取该方法定义的描述.
     * 
     * @return 方法描述
     */
    public String getDescription();
    
    /**
     * 获取该方法定义所属接口定义.
     * 
     * @return 方法所属接口
     */
    public BizInterface getInterface();
    
    /**
     * 为指定业务服务调用方法.
     * 
     * <p>
     * 从业务服务对象中提取对应目标对象，通过对应目标对象的对应方法调用该业务方法.
     * 
     * @param service 业务服务容器
     * @param args 方法输入参数
     * @return 返回调用结果
     * @throws BizMethodInvocationException 调用过程发生异常时抛出该异常
     */
    public Object invoke(BizService service, Object... args);
    
    /**
     * 为指定目标对象调用业务方法（反射调用）.
     * 
     * <p>
     * 如果不是由业务服务接口定义产生的目标对象，将抛出运行时异常.
     * 
     * @param target 目标对象
     * @param args 方法输入参数
     * @return 返回调用结果
     * @throws BizMethodInvocationException 调用过程发生异常时抛出该异常
     */
    public Object invoke(Object target, Object... args);

}
