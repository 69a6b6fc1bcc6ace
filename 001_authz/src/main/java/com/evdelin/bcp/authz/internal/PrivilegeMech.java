/*
 * Metadata mechanism that creates Privilege beans. Each of its four factory methods passes
 * straight to JmxMetadataMech and adds no behavior of its own.
 */
package com.evdelin.bcp.authz.internal;

import com.evdelin.amino.metadata.bean.MetadataBeanException;
import com.evdelin.amino.metadata.runtime.support.JmxMetadataMech;
import com.evdelin.bcp.authz.Privilege;

import org.springframework.core.io.Resource;

/**
 * The type argument fixes the return type of every inherited factory at Privilege.
 */
public class PrivilegeMech extends JmxMetadataMech<Privilege> {

	@Override
	public Privilege createBeanInstance() throws MetadataBeanException {
		return super.createBeanInstance();
	}
	
	@Override
	public Privilege createBeanByName(String name) throws MetadataBeanException {
		return super.createBeanByName(name);
	}
	
	@Override
	public Privilege createBeanByModuleAndName(String module, String name) throws MetadataBeanException {
		return super.createBeanByModuleAndName(module, name);
	}
	
	@Override
	public Privilege createStaticBeanByResource(Resource resource) throws MetadataBeanException {
		return super.createStaticBeanByResource(resource);
	}
}
