/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.metadata.bean;

import org.springframework.beans.BeansException;

/**
 * A metadata bean cannot be created, initialised or completed.
 */
public class MetadataBeanException extends BeansException {
	private static final long serialVersionUID = 1L;

	public MetadataBeanException(String msg) {
		super(msg);
	}

	public MetadataBeanException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
