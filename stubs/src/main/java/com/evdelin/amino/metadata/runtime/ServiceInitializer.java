/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.metadata.runtime;

import com.evdelin.amino.metadata.context.ApplicationMetadataContext;

/**
 * A Spring bean initialised once every metadata module has started.
 */
public interface ServiceInitializer {
	void init(ApplicationMetadataContext context);
}
