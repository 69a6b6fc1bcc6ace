/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.metadata.context;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ListableBeanFactory;

/**
 * The metadata beans of every started module. Names it does not hold are asked of the Spring
 * context; {@code getBeansOfType} answers its own beans only.
 */
public interface ApplicationMetadataContext extends MetadataContext, ListableBeanFactory {

	/**
	 * The bean of that name; throws {@link org.springframework.beans.factory.NoSuchBeanDefinitionException}
	 * when there is none.
	 */
	<T> T getExtendableBean(String name, Class<T> requiredType) throws BeansException;
}
