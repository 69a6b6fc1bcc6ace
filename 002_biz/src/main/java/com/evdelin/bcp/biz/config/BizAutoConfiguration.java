/*
 * Registers the biz service manager and the bean post-processor that feeds it as Spring beans; the
 * post-processor looks the manager up from the context rather than through this method.
 */
package com.evdelin.bcp.biz.config;

import com.evdelin.bcp.biz.internal.BizServiceBeanPostProcessor;
import com.evdelin.bcp.biz.internal.BizServiceManagerImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class BizAutoConfiguration {

	@Bean
	public BizServiceManagerImpl bizServiceManager() {
		return new BizServiceManagerImpl();
	}

	@Bean
	public BizServiceBeanPostProcessor bizServiceBeanPostProcessor() {
		return new BizServiceBeanPostProcessor();
	}

}
