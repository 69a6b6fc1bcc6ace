/*
 * Wraps one reflected Java method of a business interface. The constructor builds the parameter
 * views and the description once, and afterwards they are only read. Calls go through one of two
 * invoke overloads. One takes a business service and calls its service object; the other first
 * checks the target against the interface class. Both turn reflection failures into
 * BizMethodInvocationException.
 */
package com.evdelin.bcp.biz.internal;

import com.evdelin.bcp.biz.BizInterface;
import com.evdelin.bcp.biz.BizMethod;
import com.evdelin.bcp.biz.BizMethodInvocationException;
import com.evdelin.bcp.biz.BizParameter;
import com.evdelin.bcp.biz.BizParameterNotFoundException;
import com.evdelin.bcp.biz.BizService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 业务服务方法声明的实现：一个业务服务接口声明的 Java 方法
 */
class BizMethodImpl implements BizMethod {

	private final BizInterfaceImpl intf;
	private final Method method;
	private final String description;
	private final List<BizParameterImpl> parameters;

	BizMethodImpl(BizInterfaceImpl intf, Method method) {
		this.intf = intf;
		this.method = method;
		// Built from the name and the parameter types, so overloads of one name get different
		// descriptions, e.g. price(java.lang.String,int).
		this.description = BizUtils.generateMethodDescription(method.getName(), method.getParameterTypes());
		// Parameters keep their declared order, and the list is unmodifiable, so callers of
		// getParameters cannot change it.
		this.parameters = Collections.unmodifiableList(Arrays.stream(method.getParameters()).map(BizParameterImpl::new).collect(Collectors.toList()));
	}

	@Override
	public String getName() {
		return method.getName();
	}

	@Override
	public List<? extends BizParameter> getParameters() {
		return parameters;
	}

	@Override
	public BizParameter getParameter(String name) throws BizParameterNotFoundException {
		BizParameter parameter = findParameter(name);
		if (parameter == null) {
			throw new BizParameterNotFoundException(this, name);
		}
		return parameter;
	}

	@Override
	public BizParameter findParameter(String name) {
		// If two parameters share a name, the first wins. A null name matches nothing, so the
		// result is null.
		return parameters.stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
	}

	@Override
	public Class<?> getReturnType() {
		return method.getReturnType();
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public BizInterface getInterface() {
		return intf;
	}

	/**
	 * The target is the service object of the business service.
	 */
	@Override
	public Object invoke(BizService service, Object... args) {
		try {
			return method.invoke(service.getService(), args);
		} catch (InvocationTargetException e) {
			// The exception thrown by the business method itself becomes the cause, not the
			// reflection wrapper around it.
			throw new BizMethodInvocationException(service, this, e.getTargetException());
		} catch (ReflectiveOperationException | IllegalArgumentException e) {
			throw new BizMethodInvocationException(service, this, e);
		}
	}

	/**
	 * The target must implement the interface that declares the method.
	 */
	@Override
	public Object invoke(Object target, Object... args) {
		// Checking first gives a clear error for a wrong target instead of the
		// IllegalArgumentException that Method.invoke would raise.
		if (!intf.getInterfaceClass().isInstance(target)) {
			throw new BizMethodInvocationException(target, this);
		}
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw new BizMethodInvocationException(target, this, e.getTargetException());
		} catch (ReflectiveOperationException | IllegalArgumentException e) {
			throw new BizMethodInvocationException(target, this, e);
		}
	}

	@Override
	public String toString() {
		return "BizMethod [" + description + "]";
	}

}
