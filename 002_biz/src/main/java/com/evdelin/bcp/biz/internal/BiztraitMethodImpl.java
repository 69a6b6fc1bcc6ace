/*
 * Holds a method's name, parameter types and return type as a value usable as a map key or set
 * element. Equality and hash code both cover all three, comparing the parameter types element by
 * element.
 */
package com.evdelin.bcp.biz.internal;

import com.evdelin.bcp.biz.BiztraitMethod;

import java.util.Arrays;
import java.util.Objects;

/**
 * 业务特征方法定义的实现；按名称、参数类型和返回值类型判等
 */
final class BiztraitMethodImpl implements BiztraitMethod {

	private final String methodName;

	private final Class<?>[] parameterTypes;

	// null for a method without return value
	private final Class<?> returnType;

	BiztraitMethodImpl(String methodName, Class<?>[] parameterTypes, Class<?> returnType) {
		this.methodName = methodName;
		this.parameterTypes = parameterTypes;
		this.returnType = returnType;
	}

	@Override
	public String getMethodName() {
		return methodName;
	}

	@Override
	public Class<?>[] getParameterTypes() {
		// Returns a copy, so a caller that edits the array cannot change this object's equality or
		// hash code.
		return parameterTypes.clone();
	}

	@Override
	public Class<?> getReturnType() {
		return returnType;
	}

	@Override
	public int hashCode() {
		// Arrays.hashCode covers the parameter types by content, which matches Arrays.equals in
		// equals. A null return type hashes like any other null field.
		return Objects.hash(methodName, returnType) * 31 + Arrays.hashCode(parameterTypes);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof BiztraitMethodImpl)) {
			return false;
		}
		BiztraitMethodImpl other = (BiztraitMethodImpl) obj;
		return Objects.equals(methodName, other.methodName) && Arrays.equals(parameterTypes, other.parameterTypes)
				&& Objects.equals(returnType, other.returnType);
	}

	@Override
	public String toString() {
		return "BiztraitMethod [methodName=" + methodName + ", parameterTypes=" + Arrays.toString(parameterTypes) + ", returnType=" + returnType + "]";
	}

}
