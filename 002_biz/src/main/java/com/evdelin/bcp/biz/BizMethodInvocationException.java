/*
 * Runtime exception for a failed business method call that keeps the BizMethod involved, which
 * getMethod returns.
 */
package com.evdelin.bcp.biz;

/**
 * 业务服务方法调用异常.
 * 
 */
public class BizMethodInvocationException extends BizRuntimeException {
	
	private static final long serialVersionUID = -2915197948485100929L;

	private final BizMethod method;

	/**
	 * The message is built from method.getDescription() and the class of service.getService(), so
	 * the method, the service and its wrapped object must all be non-null.
	 */
	public BizMethodInvocationException(BizService service, BizMethod method) {
		super(new StringBuilder("Failed to invoke method '").append(method.getDescription()).append("' in service '")
				.append(service.getService().getClass().getName()).append("'").toString());
		this.method = method;
	}

	/**
	 * Same message as above with cause.getMessage() appended after a colon, so the cause must be
	 * non-null.
	 */
	public BizMethodInvocationException(BizService service, BizMethod method, Throwable cause) {
		super(new StringBuilder("Failed to invoke method '").append(method.getDescription()).append("' in service '")
				.append(service.getService().getClass().getName()).append("': ").append(cause.getMessage()).toString(),
				cause);
		this.method = method;
	}

	/**
	 * Variant for a plain target object, where the message names service.getClass() directly.
	 */
	public BizMethodInvocationException(Object service, BizMethod method) {
		super(new StringBuilder("Failed to invoke method '").append(method.getDescription()).append("' in service '")
				.append(service.getClass().getName()).append("'").toString());
		this.method = method;
	}

	public BizMethodInvocationException(Object service, BizMethod method, Throwable cause) {
		super(new StringBuilder("Failed to invoke method '").append(method.getDescription()).append("' in service '")
				.append(service.getClass().getName()).append("': ").append(cause.getMessage()).toString(), cause);
		this.method = method;
	}

	/**
	 * Uses the caller's message and stores the method as given.
	 */
	public BizMethodInvocationException(BizMethod method, String msg) {
		super(msg);
		this.method = method;
	}

	public BizMethodInvocationException(BizMethod method, String msg, Throwable cause) {
		super(msg, cause);
		this.method = method;
	}

	public BizMethod getMethod() {
		return this.method;
	}

}
