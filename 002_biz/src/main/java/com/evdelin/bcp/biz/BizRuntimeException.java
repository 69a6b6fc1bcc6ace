package com.evdelin.bcp.biz;

import org.springframework.core.NestedRuntimeException;

/**
 * Unchecked base for business service errors. The Spring parent keeps the cause chain.
 */
public class BizRuntimeException extends NestedRuntimeException {
	private static final long serialVersionUID = 6527166431853730472L;
	public BizRuntimeException(String msg) {
		super(msg);
	}
	public BizRuntimeException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
