/*
 * A TypeRuntimeException subtype that carries only a message and an optional cause, with no extra
 * fields.
 */
package com.evdelin.bcp.type;

public class FatalTypeException extends TypeRuntimeException {
	private static final long serialVersionUID = 6061969592555970788L;

	public FatalTypeException(String message) {
		super(message);
	}

	public FatalTypeException(String message, Throwable cause) {
		super(message, cause);
	}

}
