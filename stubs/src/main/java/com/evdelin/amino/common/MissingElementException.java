/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.common;

/**
 * Thrown when a required XML element is missing. Unchecked.
 */
public class MissingElementException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public MissingElementException(String elementName) {
		super("Missing element: " + elementName);
	}
}
