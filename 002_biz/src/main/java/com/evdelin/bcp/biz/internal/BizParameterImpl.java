package com.evdelin.bcp.biz.internal;

import com.evdelin.bcp.biz.BizParameter;

import java.lang.reflect.Parameter;

/**
 * 业务服务方法参数声明的实现
 */
class BizParameterImpl implements BizParameter {

	private final Parameter parameter;

	BizParameterImpl(Parameter parameter) {
		this.parameter = parameter;
	}

	@Override
	public Parameter getParameter() {
		return parameter;
	}

	/**
	 * The real name only when the interface is compiled with -parameters, else arg0, arg1, ...
	 */
	@Override
	public String getName() {
		return parameter.getName();
	}

	@Override
	public Class<?> getType() {
		return parameter.getType();
	}

	/**
	 * Any parameter that can hold null may be omitted.
	 */
	@Override
	public boolean isOptional() {
		return !parameter.getType().isPrimitive();
	}

	@Override
	public Object getDefaultValue() {
		return null;
	}

	@Override
	public String toString() {
		return "BizParameter [name=" + getName() + ", type=" + getType().getTypeName() + "]";
	}

}
