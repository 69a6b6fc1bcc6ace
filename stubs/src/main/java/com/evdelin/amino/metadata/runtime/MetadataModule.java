/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.metadata.runtime;

import com.evdelin.amino.metadata.context.MetadataContext;

/**
 * A metadata module: one folder under {@code metadata/} on the class path.
 */
public interface MetadataModule {

	String getName();

	MetadataContext getContext();
}
