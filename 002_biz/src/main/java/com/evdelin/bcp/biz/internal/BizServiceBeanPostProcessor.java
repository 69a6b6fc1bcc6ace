/*
 * Hooks into Spring bean creation: before each bean's init callbacks, a bean whose class passes
 * isBizServiceImplement is registered with BizServiceManagerImpl under its bean name. The manager
 * is fetched from the application context through a LazyInit instead of being injected.
 */
package com.evdelin.bcp.biz.internal;

import com.evdelin.amino.common.LazyInit;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.support.ApplicationObjectSupport;

public class BizServiceBeanPostProcessor extends ApplicationObjectSupport implements BeanPostProcessor {

	private LazyInit<BizServiceManagerImpl> bizServiceManager = new LazyInit<BizServiceManagerImpl>() {
		@Override
		protected BizServiceManagerImpl computeValue() {
			// Performs the context lookup for the manager; it runs only when getBizServiceManager
			// is first reached.
			return getApplicationContext().getBean(BizServiceManagerImpl.class);

		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.springframework.beans.factory.config.BeanPostProcessor#
	 * postProcessBeforeInitialization(java.lang.Object, java.lang.String)
	 */
	@Override
	public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
		if (BizServiceImplementDescriptor.isBizServiceImplement(bean.getClass())) {
			getBizServiceManager().addBizService(beanName, bean, getApplicationContext());
		}

		// Returns the same bean object, so registration never replaces it with a wrapper.
		return bean;
	}

	protected BizServiceManagerImpl getBizServiceManager() {
		return bizServiceManager.get();
	}

}
