package com.evdelin.bcp.type.constraint;

import com.evdelin.bcp.type.TypeRuntimeException;

/**
 * A constraint is broken, or cannot be checked.
 */
public class ConstraintException extends TypeRuntimeException {
	private static final long serialVersionUID = 2093616218757035418L;

	public ConstraintException(String message) {
		super(message);
	}

	public ConstraintException(String message, Throwable cause) {
		super(message, cause);
	}
}
