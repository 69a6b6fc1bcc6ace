package com.evdelin.bcp.biz;

import java.util.List;

/**
 * Lookups that return one result throw when nothing matches. Lookups that return lists give an
 * empty list instead. Single results are searched region by region, from the current region up
 * through its parents. Within a region they follow registration order, and the first match wins.
 * Iterating visits the BizService proxies the container holds. getMethods may hold the same method
 * more than once when it is reachable through several parent interfaces.
 */
public interface BizServiceContainer extends Iterable<BizService> {
    
  /**
	 * 获取服务.
	 * 
	 * @return 获取所有服务
	 */
	public List<?> getServices();


    /**
     * 如果该服务中包含了指定类型的服务，则返回该服务；如果不存在，则抛出异常.
     * 
     * <p>
     * 当该服务中包含了多个指定区域及其父区域的指定类型服务时，存在如下规则:
     * <ol>
     *   <li>在同一个区域，按照服务的注册顺序，逐个查询，返回第一个，即先被注册先被优先返回.
     *   <li>由于区域采用链表实现，越是父级区域其处于区域链表的后端. 当前一区域未找到指定类型的服务时，
     *   从该区域的父区域查找，即：根据区域的继承层级（从下至上、从先到后）逐区域搜索，找到第一个满足的即返回.
     * </ol> 
     * 
     * @param serviceType 服务类型
     * @return 返回该服务，如果不存在，则抛出运行时异常 {@link BizServiceNotFoundException}
     * @throws BizServiceNotFoundException 当该服务不存在时，抛出该异常
     */
    public <T> T getService(Class<T> serviceType) throws BizServiceNotFoundException;
    
    /**
     * 获取该管理中所有登记的业务服务代理对象.
     * 
     * <p>
     * 获取各区域由自身登记的所有业务服务，包括该区域父区域登记的业务服务.
     * 
     * @return 该管理器中所有登记的业务服务代理对象
     * @see #getBizService(Class)
     * @see #getBizService(String)
     * @see #getBizService(BizInterface)
     */
    public List<BizService> getBizServices();
    
    /**
     * 根据服务类型查找和当前区域对应的业务服务代理对象.
     * 
     * <p>
     * 如果该管理中不存在，则抛出运行时异常 {@link BizServiceNotFoundException}.
     * 
     * <p>
     * 当该管理器中包含了多个指定区域及其父区域的指定接口的业务服务代理对象时，存在如下规则:
     * <ol>
     *   <li>在同一个区域，按照业务服务代理对象的注册顺序，逐个查询，返回第一个，即先被注册先被优先返回.
     *   <li>由于区域采用链表实现，越是父级区域其处于区域链表的后端. 当前一区域未找到指定类型的业务服务代理对象时，
     *   从该区域的父区域查找，即：根据区域的继承层级（从下至上、从先到后）逐区域搜索，找到第一个满足的即返回.
     * </ol> 
     *
     * @param bizInterfaceClass 业务服务接口定义类
     * @return 返回对应的业务服务代理对象，如果不存在，则抛出运行时异常 {@link BizServiceNotFoundException}
     * @throws BizServiceNotFoundException 
     *           <ul>
     *             <li>该接口尚未定义时，抛出该异常 </li>
     *             <li>该接口没有相应业务服务代理对象时，抛出该异常 </li>
     *           </ul>
     */
    public BizService getBizService(Class<?> bizInterfaceClass) throws BizServiceNotFoundException;
    
    /**
     * 根据接口名称查找和当前区域对应的业务服务代理对象.
     * 
     * <p>
     * 如果该管理中不存在，则抛出运行时异常 {@link BizServiceNotFoundException}.
     * 
     * <p>
     * 当该管理器中包含了多个指定区域及其父区域的指定接口的业务服务代理对象时，存在如下规则:
     * <ol>
     *   <li>在同一个区域，按照业务服务代理对象的注册顺序，逐个查询，返回第一个，即先被注册先被优先返回.
     *   <li>由于区域采用链表实现，越是父级区域其处于区域链表的后端. 当前一区域未找到指定类型的业务服务代理对象时，
     *   从该区域的父区域查找，即：根据区域的继承层级（从下至上、从先到后）逐区域搜索，找到第一个满足的即返回.
     * </ol> 
     *
     * @param bizInterfaceName 业务服务接口名称
     * @return 返回对应的业务服务代理对象，如果不存在，则抛出运行时异常 {@link BizServiceNotFoundException}
     * @throws BizServiceNotFoundException 
     *           <ul>
     *             <li>该接口尚未定义时，抛出该异常 </li>
     *             <li>该接口没有相应业务服务代理对象时，抛出该异常 </li>
     *           </ul>
     */
    public BizService getBizService(String bizInterfaceName) throws BizServiceNotFoundException;
    
    /**
     * 根据接口定义查找和当前区域对应的业务服务代理对象.
     * 
     * <p>
     * 如果该管理中不存在，则抛出运行时异常 {@link BizServiceNotFoundException}.
     * 
     * <p>
     * 业务接口定义继承了父接口定义，因此该接口父接口的业务服务代理对象亦可相应返回.
     * 
     * <p>
     * 当该管理器中包含了多个指定区域及其父区域的指定接口的业务服务代理对象时，存在如下规则:
     * <ol>
     *   <li>在同一个区域，按照业务服务代理对象的注册顺序，逐个查询，返回第一个，即先被注册先被优先返回.
     *   <li>由于区域采用链表实现，越是父级区域其处于区域链表的后端. 当前一区域未找到指定类型的业务服务代理对象时，
     *   从该区域的父区域查找，即：根据区域的继承层级（从下至上、从先到后）逐区域搜索，找到第一个满足的即返回.
     * </ol> 
     *
     * @param bizInterface 业务接口
     * @return 返回对应的业务服务代理对象，如果不存在，则抛出运行时异常 {@link BizServiceNotFoundException}
     * @throws BizServiceNotFoundException 
     *           <ul>
     *             <li>该接口尚未定义时，抛出该异常 </li>
     *             <li>该接口没有相应业务服务代理对象时，抛出该异常 </li>
     *           </ul>
     */
    public BizService getBizService(BizInterface bizInterface) throws BizServiceNotFoundException;
    
    /**
     * 获取该管理中在当前区域指定接口的所有登记的业务服务代理对象.
     * 
     * <p>
     * 获取各区域由自身登记的指定接口的所有业务服务，包括该区域父区域登记的相关业务服务.
     * 
     * @param bizInterfaceClass 业务接口定义类型
     * @return 该管理器中所有登记的指定接口的业务服务代理对象
     */
    public List<BizService> getBizServices(Class<?> bizInterfaceClass);
    
    /**
     * 获取该管理中在当前区域指定接口的所有登记的业务服务代理对象.
     * 
     * <p>
     * 获取各区域由自身登记的指定接口的所有业务服务，包括该区域父区域登记的相关业务服务.
     * 
     * @param bizInterfaceName 业务接口名称
     * @return 该管理器中所有登记的指定接口的业务服务代理对象
     */
    public List<BizService> getBizServices(String bizInterfaceName);
    
    /**
     * 根据方法名称及参数类型在当前区域中查找其业务服务的对应方法.
     * 
     * <p>
     * 该方法定义继承父类型方法定义，因此该类型父类型中的对应方法亦可相应返回.
     * 
     * <p>
     * 此处区域中登记业务服务是指以上述指定方法定义所在业务接口为业务接口的业务服务.
     * 
     * <p>
     * 如果在该区域中不存在符合条件的业务服务，则抛出异常 {@link BizServiceNotFoundException}.
     * 
     * <p>
     * 当以方法名称和参数类型查找方法定义时发现存在重载情形，则抛出异常 {@link NonUniqueMethodException}.
     * 如果找不到方法定义，则抛出异常 {@link BizMethodNotFoundException}.
     * 
     * <p>
     * 当该区域中包含了多个指定类型及其父类型的业务服务代理对象的指定方法定义时，存在如下规则:
     * <ol>
     *   <li>在同一个区域，按照业务服务代理对象（该区域中该类型的业务服务）的注册顺序，逐个查询，返回第一个，即先被注册先被优先返回.
     *   <li>由于区域采用链表实现，越是父级区域其处于区域链表的后端. 当前一区域未找到指定类型的业务服务代理对象时，
     *   从该区域的父区域查找，即：根据区域的继承层级（从下至上、从先到后）逐区域搜索，找到第一个满足的即返回.
     * </ol> 
     * 
     * @param methodName 方法名称
     * @param parameterTypes 方法参数类型，按照方法参数顺序排列
     * @return 
     *     <ul>
     *       <li>返回对应的业务方法定义，{@link #getMethods(String, Class...)}</li>
     *       <li>如果找不到相应的业务方法定义或对应的业务服务代理对象，抛出运行时异常 {@link BizMethodNotFoundException}</li>
     *     </ul>
     */
    public BizMethod getMethod(String methodName, Class<?>... parameterTypes) throws BizMethodNotFoundException, NonUniqueMethodException;
    
    /**
     * 根据方法名称及参数类型在当前区域中查找其业务服务的所有对应方法.
     * 
     * <p>
     * 该方法定义继承父类型方法定义，因此该类型父类型中的所有对应方法亦可相应返回.
     * 
     * <p>
     * 此处区域中登记业务服务是指以上述指定方法定义所在业务接口及其子类型为业务接口的业务服务.
     * 
     * <p>
     * 如果在该区域中不存在符合条件的业务服务，则返回空列表.
     * 
     * <p>
     * 当该区域中包含了多个指定类型及其父类型的业务服务代理对象的指定方法定义时，包含以下2层意义:
     * <ol>
     *   <li>可能存在对父、子类型业务服务代理对象的方法定义进行重载的情形.
     *   <li>可能存在子类型中重载父类型中的方法，但参数类型范围和父类型中的方法存在冲突的情形. 
     *   此类情形下，由于静态调用时可能调用的是父类型的方法，
     *   因此，在此情形下，上层类型中方法的参数类型范围为该类型所有父类型方法参数类型范围的交集.
     * </ol>
     * 
     * @param methodName 方法名称
     * @param parameterTypes 方法参数类型，按照方法参数顺序排列
     * @return 返回业务方法定义列表，如果找不到，则返回空列表
     */
    public List<? extends BizMethod> getMethods(String methodName, Class<?>... parameterTypes);
    
    /**
     * 根据方法名称在当前区域中查找其业务服务的所有对应方法.
     * 
     * <p>
     * 如果在该区域中不存在符合条件的业务服务，则返回空列表.
     * 
     * <p>
     * 当该区域中包含了多个指定类型及其父类型的业务服务代理对象的指定方法定义时，包含以下2层意义:
     * <ol>
     *   <li>可能存在对父、子类型业务服务代理对象的方法定义进行重载的情形.
     *   <li>可能存在子类型中重载父类型中的方法，但参数类型范围和父类型中的方法存在冲突的情形. 
     *   此类情形下，由于静态调用时可能调用的是父类型的方法，
     *   因此，在此情形下，上层类型中方法的参数类型范围为该类型所有父类型方法参数类型范围的交集.
     * </ol>
     * 
     * @param methodName 方法名称
     * @return 返回业务方法定义列表，如果找不到，则返回空列表
     */
    public List<? extends BizMethod> getMethodsByName(String methodName);
    
    /**
     * 根据方法名称在当前区域中查找其业务服务的方法.
     * 
     * <p>
     * 如果在该区域中不存在符合条件的业务服务，则抛出运行时异常 {@link BizServiceNotFoundException}  .
     * 
     * <p>
     * 如果找不到相应方法定义，则抛出运行时异常 {@link BizMethodNotFoundException}.
     * 
     * @param methodName 方法名称
     * @return 返回对应的业务方法定义
     * @throws NonUniqueMethodException 当方法名称对应的方法多余一个时抛出.
     * @throws BizMethodNotFoundException 当找不到方法名称对应的方法时抛出.
     */
    public BizMethod getMethodByName(String methodName) throws BizMethodNotFoundException, NonUniqueMethodException;

    /**
     * 获取该管理区域中的所有业务方法定义.
     * 
     * <p>
     * 注意，因定义的继承关系，可能存在有相同的方法定义（如：该方法定义存在于业务接口和其所属区域各自的父业务接口中）.
     * 
     * @return 该管理区域中的所有业务方法定义列表
     */
    public List<? extends BizMethod> getMethods();
    
}
