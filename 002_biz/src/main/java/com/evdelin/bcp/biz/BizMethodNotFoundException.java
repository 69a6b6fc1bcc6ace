package com.evdelin.bcp.biz;

import com.evdelin.bcp.biz.internal.BizUtils;

/**
 * Exception thrown when business service method was not found in business 
 * service server.
 * 
 */
public class BizMethodNotFoundException extends BizRuntimeException {
	
	private static final long serialVersionUID = 3588798294670995270L;

	/**
	 * With no parameter types the varargs array is empty, not null, so the description is of a
	 * no-argument method.
	 */
	public BizMethodNotFoundException(String methodName, Class<?>... parameterTypes) {
		super(BizUtils.generateMethodDescription(methodName, parameterTypes));
	}
	
	public BizMethodNotFoundException(String msg) {
		super(msg);
	}
	
	public BizMethodNotFoundException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
