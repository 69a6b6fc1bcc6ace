/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.common;

/**
 * Thrown when a value cannot be converted to the requested type. Unchecked.
 */
public class ValueConvertException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ValueConvertException(String message) {
		super(message);
	}

	public ValueConvertException(String message, Throwable cause) {
		super(message, cause);
	}
}
