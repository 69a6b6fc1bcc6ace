/*
 * Registers one Spring bean, the metadata mech named "bcp.group", which turns metadata documents
 * into GroupCategory beans.
 */
package com.evdelin.bcp.group.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;

import com.evdelin.amino.metadata.runtime.support.JmxMetadataMech;
import com.evdelin.bcp.group.GroupCategory;

/**
 * Wires the mech of group categories: root element "category" in the namespace
 * http://www.evdelin.cn/schema/bcp-group.
 */
@Configuration
public class GroupAutoConfiguration {

	@Bean("bcp.group")
	public JmxMetadataMech<GroupCategory> groupCategoryMech() {
		JmxMetadataMech<GroupCategory> mech = new JmxMetadataMech<>();
		mech.setBeanClass(GroupCategory.class);
		mech.setVersion("1.0.0");
		mech.setNamespace("http://www.evdelin.cn/schema/bcp-group");
		mech.setRootElementName("category");
		// The schema is resolved through this configuration class's class loader, so the XSD must
		// be visible to that loader at this path.
		mech.setSchemaResource(new ClassPathResource("com/evdelin/bcp/group/bcp-group-1.0.xsd", GroupAutoConfiguration.class.getClassLoader()));
		return mech;
	}
}
