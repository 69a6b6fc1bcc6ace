/*
 * Unchecked exception of the type layer, built on Spring's NestedRuntimeException, which can carry
 * the cause passed to the second constructor.
 */
package com.evdelin.bcp.type;

import org.springframework.core.NestedRuntimeException;

public class TypeRuntimeException extends NestedRuntimeException {
	private static final long serialVersionUID = -1386420094283456833L;
	public TypeRuntimeException(String msg) {
		super(msg);
	}
	public TypeRuntimeException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
