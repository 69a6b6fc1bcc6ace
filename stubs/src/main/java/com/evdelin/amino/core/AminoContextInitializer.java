/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.core;

import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;

import com.evdelin.amino.metadata.internal.DefaultMetadataRuntime;

/**
 * Binds the metadata runtime to the Spring context before its beans are created; the runtime
 * starts the metadata modules once the context has refreshed. Listed in META-INF/spring.factories.
 */
public class AminoContextInitializer implements ApplicationContextInitializer<ConfigurableApplicationContext> {

	@Override
	public void initialize(ConfigurableApplicationContext applicationContext) {
		DefaultMetadataRuntime runtime = (DefaultMetadataRuntime) Amino.getMetadataRuntime();
		runtime.bind(applicationContext);
		applicationContext.addApplicationListener(runtime);
	}
}
