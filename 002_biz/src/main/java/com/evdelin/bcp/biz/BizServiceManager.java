package com.evdelin.bcp.biz;

import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.TypeNotFoundException;

import java.util.List;

/**
 * 业务服务管理器，从业务服务管理器中查询获取相应业务服务对象.
 *
 */
public interface BizServiceManager {

    /**
     * 根据数据类型查询对应的业务服务接口的服务代理对象.
     * 
     * <p>
     * 如果数据类型继承该接口，则该方法调用时参数 <code>bizServiceClass</code> 只能设定为该接口.
     * 
     * <p>
     * 如果数据类型实现如：InterfaceA, InterfaceB, 则该方法参数 <code>bizServiceClass</code> 
     * 仅能设为数据类型实现了的业务服务接口之一.
     * 
     * <p>
     * 如果数据类型实现了某个业务服务接口，但查询时传入如其他不相关业务服务接口之类的错误参数，方法将抛出运行时异常 {@link BizServiceNotFoundException}.
     * 
     * <p>
     * 如果 <code>bizServiceClass</code> 设为了可支持的业务服务接口，但在服务提供方中找不到该接口实现的服务类，仍然抛出运行时异常 {@link BizServiceNotFoundException}.
     * 
     * @param kClass 业务数据合同
     * @param bizServiceClass 业务服务接口类
     * @param <T> 业务服务接口类
     * @return 业务服务接口的对象
     * @throws BizServiceNotFoundException 业务服务接口错误或在服务提供方中找不到该接口实现的服务类
     */
    public <T> T getService(KClass kClass, Class<T> bizServiceClass) throws BizServiceNotFoundException;
    
    /**
     * 根据数据类型查询对应的业务服务接口的服务代理对象.
     * 
     * <p>
     * 如果数据类型继承该接口，则该方法调用时参数 <code>bizServiceClass</code> 只能设定为该接口.
     * 
     * <p>
     * 如果数据类型实现如：InterfaceA, InterfaceB, 则该方法参数 <code>bizServiceClass</code> 
     * 仅能设为数据类型实现了的业务服务接口之一.
     * 
     * <p>
     * 如果数据类型实现了某个业务服务接口，但查询时传入如其他不相关业务服务接口之类的错误参数，方法将抛出运行时异常 {@link BizServiceNotFoundException}.
     * 
     * <p>
     * 如果 <code>bizServiceClass</code> 设为了可支持的业务服务接口，但在服务提供方中找不到该接口实现的服务类，仍然抛出运行时异常 {@link BizServiceNotFoundException}.
     * 
     * @param bizServiceClass 业务服务接口类
     * @param techServiceClass 技术服务接口类
     * @param <T> 业务服务接口类
     * @return 业务服务接口的对象
     * @throws BizServiceNotFoundException 业务服务接口错误或在服务提供方中找不到该接口实现的服务类
     */
    public <T> T getService(Class<?> bizServiceClass, Class<T> techServiceClass) throws BizServiceNotFoundException;

    /**
     * 根据数据类型查询对应的业务服务接口的服务代理对象.
     * 
     * <p>
     * 如果数据类型继承该接口，则该方法调用时参数 <code>bizServiceClass</code> 只能设定为该接口.
     * 
     * <p>
     * 如果数据类型实现如：InterfaceA, InterfaceB, 则该方法参数 <code>bizServiceClass</code> 
     * 仅能设为数据类型实现了的业务服务接口之一.
     * 
     * <p>
     * 如果数据类型实现了某个业务服务接口，但查询时传入如其他不相关业务服务接口之类的错误参数，方法将抛出运行时异常 {@link BizServiceNotFoundException}.
     * 
     * <p>
     * 如果 <code>bizServiceClass</code> 设为了可支持的业务服务接口，但在服务提供方中找不到该接口实现的服务类，仍然抛出运行时异常 {@link BizServiceNotFoundException}.
     * 
     * @param bizServiceName 业务服务接口类
     * @param techServiceClass 技术服务接口类
     * @param <T> 业务服务接口类
     * @return 业务服务接口的对象
     * @throws BizServiceNotFoundException 业务服务接口错误或在服务提供方中找不到该接口实现的服务类
     * @throws TypeNotFoundException 根据指定类型名称找不到对应类型
     */
    public <T> T getService(String bizServiceName, Class<T> techServiceClass) throws TypeNotFoundException, BizServiceNotFoundException;

    /**
     * 根据数据类型查询对应的所有业务服务接口的服务代理对象.
     * 
     * <p>
     * 如果数据类型继承该接口，则该方法调用时参数 <code>kClass</code> 只能设定为该接口.
     * 
     * <p>
     * 如果数据类型实现如：InterfaceA, InterfaceB, 则该方法返回所有实现接口对应的业务服务代理对象.
     * 
     * @param kClass 业务数据合同
     * @return 业务服务接口的所有业务服务代理对象列表
     */
    public List<?> getServices(KClass kClass);

    /**
     * 根据数据类型查询对应的所有业务服务接口的服务代理对象.
     * 
     * <p>
     * 如果数据类型继承该接口，则该方法调用时参数 <code>bizServiceClass</code> 只能设定为该接口.
     * 
     * <p>
     * 如果数据类型实现如：InterfaceA, InterfaceB, 则该方法返回所有实现接口对应的业务服务代理对象.
     * 
     * @param bizServiceClass 业务服务接口类
     * @return 业务服务接口的所有业务服务代理对象列表
     */
    public List<?> getServices(Class<?> bizServiceClass);

    /**
     * 根据数据类型查询对应的所有业务服务接口的服务代理对象.
     * 
     * <p>
     * 如果数据类型继承该接口，则该方法调用时参数 <code>bizServiceClass</code> 只能设定为该接口.
     * 
     * <p>
     * 如果数据类型实现如：InterfaceA, InterfaceB, 则该方法返回所有实现接口对应的业务服务代理对象.
     * 
     * @param bizServiceName 业务服务接口类
     * @return 业务服务接口的所有业务服务代理对象列表
     * @throws TypeNotFoundException 根据指定类型名称找不到对应类型
     */
    public List<?> getServices(String bizServiceName) throws TypeNotFoundException;
    
    /**
     * 获取型服务容器.
     * 
     * @param kClass 业务数据合同
     * @return 服务容器
     */
    public BizServiceContainer getBizServiceContainer(KClass kClass);
    
    /**
     * 获取型服务容器.
     * 
     * @param kClass 业务数据合同
     * @return 服务容器
     */
    public BizServiceContainer getBizServiceContainer(Class<?> kClass);
    
    /**
     * 获取型服务容器.
     * 
     * @param kClassName 业务数据合同名称
     * @return 服务容器
     */
    public BizServiceContainer getBizServiceContainer(String kClassName);
    
}
