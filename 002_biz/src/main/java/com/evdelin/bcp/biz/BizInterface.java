package com.evdelin.bcp.biz;

import com.evdelin.amino.common.Namable;

import java.util.List;

/**
 * 业务服务接口定义.
 */
public interface BizInterface extends Namable {

    /**
     * 获取名称.
     * 
     * @return 该业务服务接口名称 
     */
    public String getName();
    
    /**
     * 获取接口类型.
     * 
     * @return 业务服务接口在该业务服务容器中注册的接口类型.
     */
    public Class<?> getInterfaceClass();
    
    /**
     * 获取该接口的父接口.
     * 
     * @return 返回当前接口的父接口列表.
     */
    public List<? extends BizInterface> getParents();

    /**
     * 判断当前接口是否包含指定类型的接口.
     * 
     * <p>
     * 该接口包含的接口是指该接口本身或其父接口类型即为指定类型的接口.
     * 
     * @param interfaceClass 接口类型
     * @return 如果当前接口包含指定类型的接口，则返回 <code>true</code>,否则返回<code>false</code>.
     */
    public boolean containsInterface(Class<?> interfaceClass);
    
    /**
     * 判断当前接口是否包含指定名称的接口.
     * 
     * <p>
     * 该接口包含的接口是指该接口本身或其父接口名称即为指定名称的接口.
     * 
     * @param interfaceName 接口名称
     * @return 如果当前接口包含指定名称的接口，则返回 <code>true</code>,否则返回<code>false</code>.
     */
    public boolean containsInterface(String interfaceName);
    
    /**
     * 判断当前接口是否包含指定业务服务接口.
     * 
     * <p>
     * 该接口包含指定业务服务接口是指该接口本身或其父接口类型即为指定业务服务接口对应的接口类型的接口.
     * 
     * @param bizInterface 业务服务接口类型
     * @return 如果当前接口包含指定名称的接口，则返回 <code>true</code>,否则返回<code>false</code>.
     */
    public boolean containsInterface(BizInterface bizInterface);
    
    /**
     * 根据方法名称和参数类型，获取该业务服务接口或其父接口的对应方法.
     * 
     * <p>
     * 当找不到指定名称和参数类型的方法时，将抛出运行时异常{@link BizMethodNotFoundException}.
     * 
     * <p>
     * 该接口或其父接口有可能存在多个对应方法（相同方法名称和参数类型，但是返回参数类型不同）.
     * 方法寻找顺序首先查找该接口定义的对应方法，按照声明顺序寻找，其次查找父接口声明的
     * 对应方法，按照父接口声明顺序寻找.
     * 
     * @param methodName 方法名称
     * @param parameterTypes 方法参数列表类型，按照方法参数顺序排列
     * @return 方法声明，返回 <code>Method</code> 定义
     * @throws 如果找不到指定方法，则抛出运行时异常 
     */
    public BizMethod getMethod(String methodName, Class<?>... parameterTypes) throws BizMethodNotFoundException;
    
    /**
     * 根据方法名称和参数类型，获取该业务服务接口或其父接口的对应方法.
     * 
     * <p>
     * 该接口或其父接口有可能存在多个对应方法（相同方法名称和参数类型，但是返回参数类型不同）.
     * 方法寻找顺序首先查找该接口定义的对应方法，按照声明顺序寻找，其次查找父接口声明的
     * 对应方法，按照父接口声明顺序寻找.
     * 
     * @param methodName 方法名称
     * @param parameterTypes 方法参数列表类型，按照方法参数顺序排列
     * @return 方法声明，返回 <code>Method</code> 定义，如果找不到方法，则返回 <code>null</code>
     */
    public BizMethod findMethod(String methodName, Class<?>... parameterTypes);
    
    /**
     * 根据方法名称，获取该接口或其父接口中指定名称的方法定义.
     * 
     * <p>
     * 当找不到指定名称的方法定义时，抛出运行时异常 {@link BizMethodNotFoundException}.
     * 
     * <p>
     * 当方法名称对应的方法多于一个时（方法重载）抛出运行时异常 {@link NonUniqueMethodException}.
     * 
     * @param methodName 方法名称
     * @return 指定方法名称的方法定义
     * @throws BizMethodNotFoundException 当找不到指定名称的方法定义时抛出该异常 
     * @throws NonUniqueMethodException 当方法名称对应的方法多于一个时抛出该异常
     */
    public BizMethod getMethodByName(String methodName) throws BizMethodNotFoundException, NonUniqueMethodException;
    
    /**
     * 根据方法名称，获取该接口或其父接口中指定名称的所有方法定义.
     * 
     * <p>
     * 可能存在有重载方法，因此可能返回多个方法定义.
     * 
     * @param methodName 方法名称
     * @return 指定方法名称的所有方法定义
     */
    public List<? extends BizMethod> getMethodsByName(String methodName);
    
    /**
     * 获取该业务服务接口及其父接口中所有方法定义.
     * 
     * @return 业务服务接口中所有方法定义
     */
    public List<? extends BizMethod> getMethods();
    
    /**
     * 根据方法名称和参数类型，获取该业务服务接口定义的对应方法.
     * 
     * <p>
     * 当找不到指定名称和参数类型的方法时，将抛出运行时异常{@link BizMethodNotFoundException}.
     * 
     * <p>
     * 因方法名称和参数类型只能对应唯一方法，因此返回方法是唯一的.
     * 
     * @param methodName 方法名称
     * @param parameterTypes 方法参数列表类型，按照方法参数顺序排列
     * @return 方法声明，返回 <code>Method</code> 定义
     * @throws 如果找不到指定方法，则抛出运行时异常 
     */
    public BizMethod getDeclaredMethod(String methodName, Class<?>... parameterTypes) throws BizMethodNotFoundException;
    
    /**
     * 根据方法名称和参数类型，获取该业务服务接口定义的对应方法.
     * 
     * <p>
     * 因方法名称和参数类型只能对应唯一方法，因此返回方法是唯一的.
     * 
     * @param methodName 方法名称
     * @param parameterTypes 方法参数列表类型，按照方法参数顺序排列
     * @return 方法声明，返回 <code>Method</code> 定义，如果找不到方法，则返回 <code>null</code>
     */
    public BizMethod findDeclaredMethod(String methodName, Class<?>... parameterTypes);
    
    /**
     * 根据方法名称，获取该接口中指定名称的方法定义.
     * 
     * <p>
     * 当找不到指定名称的方法定义时，抛出运行时异常 {@link BizMethodNotFoundException}.
     * 
     * <p>
     * 当方法名称对应的方法多于一个时（方法重载）抛出运行时异常 {@link NonUniqueMethodException}.
     * 
     * <p>
     * 因方法名称和参数类型只能对应唯一方法，因此返回方法是唯一的.
     * 
     * @param methodName 方法名称
     * @return 指定方法名称的方法定义
     * @throws BizMethodNotFoundException 当找不到指定名称的方法定义时抛出该异常 
     * @throws NonUniqueMethodException 当方法名称对应的方法多于一个时抛出该异常
     */
    public BizMethod getDeclaredMethodByName(String methodName) throws BizMethodNotFoundException, NonUniqueMethodException;
    
    /**
     * 根据方法名称，获取该接口中指定名称的所有方法定义.
     * 
     * <p>
     * 当找不到指定名称的方法定义时，返回空列表.
     * 
     * <p>
     * 因方法名称和参数类型只能对应唯一方法，因此返回方法是唯一的.
     * 
     * @param methodName 方法名称
     * @return 指定方法名称的所有方法定义
     */
    public List<? extends BizMethod> getDeclaredMethodsByName(String methodName);
    
    /**
     * 获取该业务服务接口定义的所有方法定义.
     * 
     * <p>
     * 当没有任何方法定义时，返回空列表.
     * 
     * @return 业务服务接口中所有方法定义
     */
    public List<? extends BizMethod> getDeclaredMethods();
    

}
