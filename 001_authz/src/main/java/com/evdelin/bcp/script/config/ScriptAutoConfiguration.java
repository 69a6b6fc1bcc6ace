/*
 * Registers the metadata mech named "bcp.script.functionLibrary", which builds
 * ScriptFunctionLibrary beans from metadata. The script executor test calls this method directly,
 * without Spring, to load a library from a .jmx resource.
 */
package com.evdelin.bcp.script.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;

import com.evdelin.amino.metadata.runtime.support.JmxMetadataMech;
import com.evdelin.bcp.script.ScriptFunctionLibrary;

/**
 * Wires the mech of script function libraries: root element "functionLibrary" in the namespace
 * http://www.evdelin.cn/schema/bcp-script.
 */
@Configuration
public class ScriptAutoConfiguration {

	@Bean("bcp.script.functionLibrary")
	public JmxMetadataMech<ScriptFunctionLibrary> functionLibraryMech() {
		JmxMetadataMech<ScriptFunctionLibrary> mech = new JmxMetadataMech<>();
		mech.setBeanClass(ScriptFunctionLibrary.class);
		mech.setVersion("1.0.0");
		mech.setNamespace("http://www.evdelin.cn/schema/bcp-script");
		mech.setRootElementName("functionLibrary");
		// The schema is resolved through this configuration class's class loader, so the XSD must
		// be visible to that loader at this path.
		mech.setSchemaResource(new ClassPathResource("com/evdelin/bcp/script/bcp-script-1.0.xsd", ScriptAutoConfiguration.class.getClassLoader()));
		return mech;
	}
}
