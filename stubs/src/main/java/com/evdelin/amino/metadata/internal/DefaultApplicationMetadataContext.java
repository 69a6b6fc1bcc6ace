/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.metadata.internal;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.support.StaticListableBeanFactory;

import com.evdelin.amino.metadata.context.ApplicationMetadataContext;

/**
 * The metadata beans of all modules. A bean of the module being started is completed when first
 * asked for; names it does not hold go to the Spring context. {@link #moduleBeans} is the parent bean
 * factory of the Spring context.
 */
class DefaultApplicationMetadataContext extends StaticListableBeanFactory implements ApplicationMetadataContext {

	private final DefaultMetadataRuntime runtime;

	/**
	 * The module beans by name alone, starting the modules when first asked for a bean; names it does
	 * not hold are not handed on, since the Spring context asks it for the names it lacks.
	 */
	final BeanFactory moduleBeans = new StaticListableBeanFactory() {
		@Override
		public Object getBean(String name) throws BeansException {
			runtime.start();
			if (!holds(name)) {
				throw new NoSuchBeanDefinitionException(name);
			}
			return DefaultApplicationMetadataContext.this.getBean(name);
		}

		@Override
		public boolean containsBean(String name) {
			return holds(name);
		}
	};

	DefaultApplicationMetadataContext(DefaultMetadataRuntime runtime) {
		this.runtime = runtime;
	}

	private boolean holds(String name) {
		runtime.completePending(name);
		return containsBeanDefinition(name);
	}

	@Override
	public Object getBean(String name) throws BeansException {
		if (holds(name)) {
			return super.getBean(name);
		}
		BeanFactory parent = runtime.getApplicationContext();
		if (parent == null) {
			throw new NoSuchBeanDefinitionException(name);
		}
		return parent.getBean(name);
	}

	@Override
	public Object getBean(String name, Object... args) throws BeansException {
		if (args == null || args.length == 0 || holds(name)) {
			return getBean(name);
		}
		BeanFactory parent = runtime.getApplicationContext();
		if (parent == null) {
			throw new NoSuchBeanDefinitionException(name);
		}
		return parent.getBean(name, args);
	}

	@Override
	public boolean containsBean(String name) {
		BeanFactory parent = runtime.getApplicationContext();
		return holds(name) || parent != null && parent.containsBean(name);
	}

	@Override
	public <T> T getExtendableBean(String name, Class<T> requiredType) throws BeansException {
		return getBean(name, requiredType);
	}
}
