/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.core;

import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;

import com.evdelin.amino.metadata.internal.DefaultMetadataRuntime;

/**
 * Binds the metadata runtime to the Spring context before its beans are created, and makes the
 * module beans the parent bean factory of the Spring context, so that the Spring context answers
 * the metadata beans by name. Listed in META-INF/spring.factories.
 */
public class AminoContextInitializer implements ApplicationContextInitializer<ConfigurableApplicationContext> {

	@Override
	public void initialize(ConfigurableApplicationContext applicationContext) {
		DefaultMetadataRuntime runtime = (DefaultMetadataRuntime) Amino.getMetadataRuntime();
		runtime.bind(applicationContext);
		applicationContext.getBeanFactory().setParentBeanFactory(runtime.getModuleBeans());
		applicationContext.addApplicationListener(runtime);
	}
}
