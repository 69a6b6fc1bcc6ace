/*
 * Runtime exception signalling that a named parameter is absent from a business method.
 */
package com.evdelin.bcp.biz;

/**
 * Exception thrown when parameter of business service method was not found.
 * 
 */
public class BizParameterNotFoundException extends BizRuntimeException {

	private static final long serialVersionUID = -71920971154365894L;

	/**
	 * The message quotes paramName and method.getDescription(), so the method must be non-null.
	 */
	public BizParameterNotFoundException(BizMethod method, String paramName) {
		super(new StringBuilder("BizParameter '").append(paramName).append("' not found in BizMethod '")
				.append(method.getDescription()).append("'").toString());
	}

	public BizParameterNotFoundException(String msg) {
		super(msg);
	}

	public BizParameterNotFoundException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
