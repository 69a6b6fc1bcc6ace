/*
 * Type loader that supplies AbstractTypeLoader with the Spring BeanFactory given at construction;
 * a null factory is rejected at once.
 */
package com.evdelin.bcp.type.support;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.util.Assert;

public class DefaultTypeLoader extends AbstractTypeLoader {
	protected final BeanFactory factory;

	public DefaultTypeLoader(BeanFactory factory) {
		Assert.notNull(factory, "BeanFactory must not be null");
		this.factory = factory;
	}

	@Override
	protected BeanFactory getBeanFactory() {
		return factory;
	}	
}
