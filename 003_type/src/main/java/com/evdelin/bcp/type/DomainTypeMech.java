/*
 * Metadata mechanism for DomainType beans, built on JmxMetadataMech. Each of the four overrides
 * passes its arguments unchanged to the superclass method of the same name, so creation behaviour
 * is inherited. A change to how DomainType beans are created for this type belongs in these
 * methods.
 */
package com.evdelin.bcp.type;

import com.evdelin.amino.metadata.bean.MetadataBeanException;
import com.evdelin.amino.metadata.runtime.support.JmxMetadataMech;

import org.springframework.core.io.Resource;

public class DomainTypeMech extends JmxMetadataMech<DomainType> {

	@Override
	public DomainType createBeanInstance() throws MetadataBeanException {
		return super.createBeanInstance();
	}

	@Override
	public DomainType createBeanByName(String name) throws MetadataBeanException {
		return super.createBeanByName(name);
	}

	@Override
	public DomainType createBeanByModuleAndName(String moduleName, String name) throws MetadataBeanException {
		return super.createBeanByModuleAndName(moduleName, name);
	}

	/**
	 * Static beans are produced from a Spring Resource rather than resolved by name or by module
	 * and name.
	 */
	@Override
	public DomainType createStaticBeanByResource(Resource resource) throws MetadataBeanException {
		return super.createStaticBeanByResource(resource);
	}

}
