/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.metadata.internal.rumtime;

import org.springframework.beans.BeansException;

/**
 * A bean exists, but in a module the asking module does not depend on.
 */
public class NotDependentException extends BeansException {
	private static final long serialVersionUID = 1L;

	public NotDependentException(String msg) {
		super(msg);
	}
}
