package com.evdelin.bcp.type;

import com.evdelin.amino.metadata.bean.MetadataBeanException;
import com.evdelin.amino.metadata.runtime.support.JmxMetadataMech;

import org.springframework.core.io.Resource;

/**
 * Each override only calls the JmxMetadataMech implementation. They restate the inherited methods
 * with KClass as the type argument and add no behaviour.
 */
public class KClassMech extends JmxMetadataMech<KClass> {
	
	@Override
	public KClass createBeanInstance() throws MetadataBeanException {
		return super.createBeanInstance();
	}
	
	@Override
	public KClass createBeanByName(String name) throws MetadataBeanException {
		return super.createBeanByName(name);
	}
	
	@Override
	public KClass createBeanByModuleAndName(String moduleName, String name) throws MetadataBeanException {
		return super.createBeanByModuleAndName(moduleName, name);
	}
	
	@Override
	public KClass createStaticBeanByResource(Resource resource) throws MetadataBeanException {
		return super.createStaticBeanByResource(resource);
	}

}
