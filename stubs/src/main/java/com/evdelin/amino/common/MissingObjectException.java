/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.common;

/**
 * Thrown when a looked-up object does not exist. Unchecked.
 */
public class MissingObjectException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public MissingObjectException(String message) {
		super(message);
	}
}
