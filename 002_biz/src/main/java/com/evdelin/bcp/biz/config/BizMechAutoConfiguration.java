/*
 * Declares two mech beans, one for biztrait and one for biztype definitions. Each binds an
 * implementation class to a version, an XML namespace, a classpath XSD schema and a root element
 * name, all fixed here.
 */
package com.evdelin.bcp.biz.config;

import com.evdelin.bcp.biz.internal.BiztraitImpl;
import com.evdelin.bcp.biz.internal.BiztraitMech;
import com.evdelin.bcp.biz.internal.BiztypeImpl;
import com.evdelin.bcp.biz.internal.BiztypeMech;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;

@Configuration
public class BizMechAutoConfiguration {

	@Bean(name = "bcp.biz.Biztrait")
	public BiztraitMech createBiztraitMech() {
		BiztraitMech mech = new BiztraitMech();
		mech.setBeanClass(BiztraitImpl.class);
		mech.setVersion("1.0.0");
		mech.setNamespace("http://www.evdelin.cn/schema/bcp-biztrait");
		// The XSD is resolved through this class's class loader, so the schema file must be on the
		// same classpath as this module.
		mech.setSchemaResource(new ClassPathResource("/com/evdelin/bcp/biz/bcp-biztrait-1.0.xsd", BizMechAutoConfiguration.class.getClassLoader()));
		mech.setRootElementName("biztrait");
		return mech;
	}

	/**
	 * Mirrors the biztrait mech; only the bean name, bean class, namespace, schema file and root
	 * element differ.
	 */
	@Bean(name = "bcp.biz.Biztype")
	public BiztypeMech createBizTypeMech() {
		BiztypeMech mech = new BiztypeMech();
		mech.setBeanClass(BiztypeImpl.class);
		mech.setVersion("1.0.0");
		mech.setNamespace("http://www.evdelin.cn/schema/bcp-biztype");
		mech.setSchemaResource(new ClassPathResource("/com/evdelin/bcp/biz/bcp-biztype-1.0.xsd", BizMechAutoConfiguration.class.getClassLoader()));
		mech.setRootElementName("biztype");
		return mech;
	}

}
