/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.metadata.runtime;

import org.springframework.core.io.Resource;

import com.evdelin.amino.metadata.bean.MetadataBeanException;

/**
 * Makes the beans of one define from its metadata items.
 */
public interface MetadataMech<T> {

	T createBeanInstance() throws MetadataBeanException;

	T createBeanByName(String name) throws MetadataBeanException;

	T createBeanByModuleAndName(String moduleName, String name) throws MetadataBeanException;

	/**
	 * Parses the resource and gives its bean initialised and completed, outside any module.
	 */
	T createStaticBeanByResource(Resource resource) throws MetadataBeanException;
}
