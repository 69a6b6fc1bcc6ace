/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.metadata.runtime;

import org.springframework.beans.BeansException;

/**
 * A metadata bean told its module before it is initialised.
 */
public interface MetadataModuleAware {
	void setMetadataModule(MetadataModule module) throws BeansException;
}
