/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.metadata.bean;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;

/**
 * A metadata bean that resolves the beans it depends on once every bean of its module is initialised.
 */
public interface CompletingMetadataBean {

	/**
	 * Why a bean is completed: a module bean is NEW when its module starts; STATIC beans are made
	 * one at a time from a resource, outside any module.
	 */
	enum CompleteCause {
		NEW, RESTORE, UPDATE, STATIC
	}

	/**
	 * The beans a completing bean may ask for; a bean asked for is completed first.
	 */
	interface CompleteContext extends BeanFactory {
		CompleteCause getCause();
	}

	void complete(CompleteContext context) throws BeansException;
}
