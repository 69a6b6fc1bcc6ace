package com.evdelin.bcp.biz;

import java.util.List;

/**
 * 业务服务接口.
 *
 */
public interface BizService {
    
    /**
     * 获取服务对象.
     * 
     * <p>
     * 该方法直接返回当前业务服务容器代理的服务对象，不对返回类型进行检查.
     * 
     * @return 该业务服务容器代理的服务对象
     */
    public Object getService();
    
    /**
     * 获取服务对象，并根据指定类型进行强制类型转换.
     * 
     * @param serviceClass 服务对象类型
     * @param <T> 服务对象类型泛型定义
     * @return 返回指定类型的服务对象
     * @throws ClassCastException 当服务对象无法转型为指定类型时，抛出类型转换异常
     */
    public <T> T getService(final Class<T> serviceClass);
    
    /**
     * 获取该服务对象自身定义的业务服务接口列表.
     * 
     * <p>
     * 该对象自身实现的接口，不包括其父类或父类实现的接口.
     * 
     * @return 返回该对象所属业务服务接口列表
     */
    public List<? extends BizInterface> getInterfaces();
    
    /**
     * 获取该服务对象自身定义的业务服务接口名称列表.
     * 
     * @return 业务服务接口名称列表
     */
    public List<String> getInterfaceNames();

    /**
     * 判断该对象是否包含指定类型的业务接口（方法、参数定义相同）.
     * 
     * @param interfaceClass 业务接口类型
     * @return 如果该对象包含指定类型的业务接口，则返回 <code>true</code>,否则返回 <code>false</code>
     */
    public boolean containsInterface(Class<?> interfaceClass);
    
    /**
     * 判断该对象是否包含指定名称的业务接口（方法、参数定义相同）.
     * 
     * @param interfaceName 业务接口名称
     * @return 如果该对象包含指定名称的业务接口，则返回 <code>true</code>,否则返回 <code>false</code>
     */
    public boolean containsInterface(String interfaceName);
    
    /**
     * 判断该对象是否包含指定业务服务接口（方法、参数定义相同）.
     * 
     * @param bizInterface 业务服务接口
     * @return 如果该对象包含指定业务服务接口，则返回 <code>true</code>,否则返回 <code>false</code>
     */
    public boolean containsInterface(BizInterface bizInterface);

    /**
     * 根据方法名称和参数类型查找对应方法定义.
     * 
     * @param methodName 方法名称
     * @param parameterTypes 参数类型列表，按序排列
     * @return 返回方法定义，当找不到方法定义时抛出运行时异常 {@link BizMethodNotFoundException}
     * @throws BizMethodNotFoundException 当找不到方法定义时抛出该异常
     */
    public BizMethod getMethod(String methodName, Class<?>... parameterTypes) throws BizMethodNotFoundException;
    
    /**
     * 查找指定名称和参数类型的方法定义.
     * 
     * <p>
     * 如果不存在则返回 <code>null</code>.
     * 
     * @param methodName 方法名称
     * @param parameterTypes 参数类型列表，按序排列
     * @return 返回方法定义，当找不到方法定义时返回 <code>null</code>
     */
    public BizMethod findMethod(String methodName, Class<?>... parameterTypes);
    
    /**
     * 根据方法名称查找方法定义.
     * 
     * <p>
     * 如果找不到方法定义时抛出运行时异常 {@link BizMethodNotFoundException}，方法定义存在重载时抛出运行时异常 {@link NonUniqueMethodException}.
     * 
     * @param methodName 方法名称
     * @return 返回方法定义
     * @throws BizMethodNotFoundException 当找不到方法定义时抛出该异常
     * @throws NonUniqueMethodException 当方法定义存在重载时，抛出该异常
     */
    public BizMethod getMethodByName(String methodName) throws BizMethodNotFoundException, NonUniqueMethodException;
    
    /**
     * 根据方法名称查找所有方法定义.
     * 
     * <p>
     * 该方法名称可能存在重载，因此该方法名称可能对应多个方法定义.
     * 
     * @param methodName 方法名称
     * @return 方法定义列表，如果找不到方法定义，则返回空列表
     */
    public List<? extends BizMethod> getMethodsByName(String methodName);
    
    /**
     * 返回该服务对象定义的所有的业务方法定义.
     * 
     * @return 该服务对象定义的业务方法定义列表
     */
    public List<? extends BizMethod> getMethods();

}
