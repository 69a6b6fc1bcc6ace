/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.metadata.context;

import org.springframework.beans.BeansException;

/**
 * A metadata bean is used against the rules of its context.
 */
public class MetadataContextException extends BeansException {
	private static final long serialVersionUID = 1L;

	public MetadataContextException(String msg) {
		super(msg);
	}
}
