/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.metadata.bean;

import org.springframework.beans.BeansException;

import com.evdelin.amino.metadata.Metadata;
import com.evdelin.amino.metadata.runtime.ResourceResolver;

/**
 * A metadata bean that reads its metadata item once it is created.
 */
public interface InitializingMetadataBean {

	/**
	 * What the runtime hands to {@link #init}: resources are resolved relative to the item.
	 */
	interface InitContext extends ResourceResolver {
	}

	void init(InitContext context, Metadata metadata) throws BeansException;
}
