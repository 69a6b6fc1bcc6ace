/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.metadata.internal;

import com.evdelin.amino.metadata.context.MetadataContext;
import com.evdelin.amino.metadata.runtime.MetadataModule;

/**
 * A metadata module: one folder under metadata/ on the class path, seeing the beans of the
 * application metadata context.
 */
class DefaultMetadataModule implements MetadataModule {

	private final String name;
	private final MetadataContext context;

	DefaultMetadataModule(String name, MetadataContext context) {
		this.name = name;
		this.context = context;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public MetadataContext getContext() {
		return context;
	}

	@Override
	public String toString() {
		return "MetadataModule[" + name + "]";
	}
}
