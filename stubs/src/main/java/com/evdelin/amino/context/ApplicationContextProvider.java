/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.context;

import org.springframework.context.ApplicationContext;

import com.evdelin.amino.core.Amino;

/**
 * Static access to the Spring context of the application.
 */
public final class ApplicationContextProvider {

	private ApplicationContextProvider() {
	}

	public static ApplicationContext getContext() {
		return Amino.getApplicationContext();
	}
}
