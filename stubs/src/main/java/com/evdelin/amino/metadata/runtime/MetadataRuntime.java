/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.metadata.runtime;

import com.evdelin.amino.metadata.context.MetadataContext;

/**
 * The metadata runtime of the application.
 */
public interface MetadataRuntime {

	/**
	 * Every metadata bean, whatever its module, and the static ones.
	 */
	MetadataContext getGlobalMetadataContext();
}
