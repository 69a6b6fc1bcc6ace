/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.core;

import org.springframework.context.ApplicationContext;

import com.evdelin.amino.metadata.context.ApplicationMetadataContext;
import com.evdelin.amino.metadata.internal.DefaultMetadataRuntime;
import com.evdelin.amino.metadata.runtime.MetadataRuntime;

/**
 * Static access to the running application: its Spring context and its metadata runtime. The
 * Spring context is set by {@link AminoContextInitializer} before any bean is created.
 */
public final class Amino {

	private static final DefaultMetadataRuntime RUNTIME = new DefaultMetadataRuntime();

	private Amino() {
	}

	public static ApplicationContext getApplicationContext() {
		return RUNTIME.getApplicationContext();
	}

	public static ApplicationMetadataContext getApplicationMetadataContext() {
		return RUNTIME.getApplicationMetadataContext();
	}

	public static MetadataRuntime getMetadataRuntime() {
		return RUNTIME;
	}
}
