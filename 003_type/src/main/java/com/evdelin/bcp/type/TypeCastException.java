/*
 * Unchecked exception for a failed type cast, created with or without a message.
 */
package com.evdelin.bcp.type;

public class TypeCastException extends RuntimeException {
	private static final long serialVersionUID = 6275621891013725698L;
	public TypeCastException() {
		super();
	}
	public TypeCastException(String msg) {
		super(msg);
	}
}
