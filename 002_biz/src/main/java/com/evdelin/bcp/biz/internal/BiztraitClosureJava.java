/*
 * Closure for traits implemented in Java: the implementation is a bean fetched from the
 * application context and invoked by reflection. Construction runs in order. The base class builds
 * the parent closures, then the implementation bean is fetched and parent instances are injected
 * into its fields marked @BiztraitParent. Finally the trait's declared methods are resolved to
 * public Java methods by name and parameter types. Calls the trait handles itself are invoked on
 * the bean, and all others go to the parent closures.
 */
package com.evdelin.bcp.biz.internal;

import com.evdelin.amino.core.Amino;
import com.evdelin.bcp.biz.BiztraitClosure;
import com.evdelin.bcp.biz.BiztraitExecuteSupport;
import com.evdelin.bcp.biz.BiztraitParent;
import com.evdelin.bcp.biz.internal.info.BiztraitDefineInfo;
import com.evdelin.bcp.biz.internal.info.BiztraitMethodInfo;
import com.evdelin.bcp.biz.internal.info.BiztraitMethodParameterInfo;
import com.evdelin.bcp.type.KClass;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.aop.support.AopUtils;

/**
 * JAVA实现的业务特征闭包
 */
public class BiztraitClosureJava extends BiztraitClosureBase implements BiztraitClosure {

	// 当前业务特征对象的类型
	private Class<?> targetClass;

	// 当前业务特征对象的实体
	private Object targetObject;

	// 当前业务特征对象具有的方法
	private Map<String, Method> selfMethods = new HashMap<String, Method>();

	/**
	 * Order matters: super builds the parent closures that initTargetObject injects, and
	 * initSelfMethod needs the targetClass set by initTargetObject.
	 */
	public BiztraitClosureJava(BiztraitImpl bizTraitImpl, BiztraitDefineInfo bizTraitDefineInfo, KClass kclass,
			Object extension) {
		super(bizTraitImpl, bizTraitDefineInfo, kclass, extension);
		initTargetObject(bizTraitDefineInfo, kclass, extension);
		initSelfMethod(bizTraitDefineInfo);
	}

	/**
	 * Each method is keyed by name only, so for two declared methods sharing a name, the later one
	 * replaces the earlier. Parameter types are loaded by class name, and getMethod finds only
	 * public methods, inherited ones included. Any lookup failure aborts construction with a
	 * RuntimeException.
	 */
	private void initSelfMethod(BiztraitDefineInfo bizTraitDefineInfo) {
		try {
			List<BiztraitMethodInfo> bizTraitMethods = bizTraitDefineInfo.getBizTraitMethods();
			Class[] parameterTypes = null;

			for (int i = 0; i < bizTraitMethods.size(); i++) {
				List<BiztraitMethodParameterInfo> bizTraitMethodParameters = bizTraitMethods.get(i).getParameters();
				parameterTypes = new Class[bizTraitMethodParameters.size()];
				for (int j = 0; j < bizTraitMethodParameters.size(); j++) {
					parameterTypes[j] = Class.forName(bizTraitMethodParameters.get(j).getType());
				}

				selfMethods.put(bizTraitMethods.get(i).getName(),
						this.targetClass.getMethod(bizTraitMethods.get(i).getName(), parameterTypes));
			}
		} catch (Exception e) {
			throw new RuntimeException("初始业务特征方法出错" + e.getMessage(), e);
		}
	}

	private void initTargetObject(BiztraitDefineInfo bizTraitDefineInfo, KClass kclass, Object extension) {
		this.targetObject = Amino.getApplicationContext().getBean(bizTraitDefineInfo.getBizTraitImplementation().getImplementation());
		this.targetClass = this.targetObject.getClass();
		// For an AOP proxy the user class is read instead, so its declared fields and its methods
		// are the ones inspected.
		if (AopUtils.isAopProxy(this.targetObject)) {
			this.targetClass = AopUtils.getTargetClass(targetObject);
		}

		Field[] fields = this.targetClass.getDeclaredFields();

		try {
			for (Field field : fields) {
				BiztraitParent biztraitParent = field.getDeclaredAnnotation(BiztraitParent.class);
				if (biztraitParent != null) {
					// Each marked field gets the target object of a parent closure whose class
					// matches the field type; a field with no match fails construction.
					setFieldValue(field, this.targetClass, targetObject, getParentTarget(field.getType()));
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("实例化业务特征实现类异常：" + e.getMessage(), e);
		}

		// Beans implementing BiztraitExecuteSupport are told the data type and the configuration's
		// string form, then completed, in that order. String concatenation turns a null
		// configuration into the text null.
		if (this.targetObject instanceof BiztraitExecuteSupport) {
			((BiztraitExecuteSupport) this.targetObject).initBiztrait(kclass, extension + "");
			((BiztraitExecuteSupport) this.targetObject).completeBiztrait();
		}
	}

	private void setFieldValue(Field field, Class<?> clazz, Object targetObject, Object fieldValue)
			throws IntrospectionException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		// Injection goes through the JavaBeans setter, not the field itself. This
		// PropertyDescriptor constructor needs both a getter and a setter named after the field
		// and throws IntrospectionException otherwise, which the caller wraps.
		PropertyDescriptor pd = new PropertyDescriptor(field.getName(), clazz);
		Method setMethod = pd.getWriteMethod();
		if (setMethod != null) setMethod.invoke(targetObject, fieldValue);
	}

	private Object getParentTarget(Class<?> type) {
		Object parentTarget = null;
		for (BiztraitClosure bizTraitClosure : getParentClosure()) {
			parentTarget = ((BiztraitClosureBase) bizTraitClosure).tryGetTargetObject();
			if (parentTarget == null) continue;
			// Matches only the exact field type or the parent object's direct superclass; a field
			// typed as an interface or a more distant ancestor does not match. The first matching
			// parent wins.
			if (parentTarget.getClass() == type || parentTarget.getClass().getSuperclass() == type) return parentTarget;
		}
		throw new RuntimeException("没有找到合适的父：" + type);
	}

	// 判断是否由当前业务特征实现方法
	@Override
	protected boolean canEvaluateOnSelf(String methodName) {

		return selfMethods.containsKey(methodName);
	}

	// 执行当前业务特征自身可以处理的方法
	@Override
	protected Object evaluateOnSelf(String methodName, Object... args) {
		Object result = null;

		try {
			// Only reached after canEvaluateOnSelf has confirmed the name, so the lookup is
			// non-null; arguments must fit the resolved parameter types.
			result = selfMethods.get(methodName).invoke(targetObject, args);
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {

			// An unchecked exception thrown by the bean is rethrown as-is so callers see the
			// original. Reflection errors and checked exceptions are wrapped with the method name.
			if (e instanceof InvocationTargetException) {
				if (((InvocationTargetException) e).getTargetException() instanceof RuntimeException) {
					throw (RuntimeException) ((InvocationTargetException) e).getTargetException();
				}
			}
			throw new RuntimeException("执行出错: " + methodName, e);
		}

		return result;
	}

	@Override
	public Object tryGetTargetObject() {
		return this.targetObject;
	}

}
