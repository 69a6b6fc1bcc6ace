/*
 * Metadata mechanism for Biztype beans. Each of its four factory overrides only calls the same
 * JmxMetadataMech method and returns that result unchanged. All lookup, creation and caching
 * behaviour therefore comes from the base class, typed by its Biztype type argument.
 */
package com.evdelin.bcp.biz.internal;

import com.evdelin.amino.metadata.bean.MetadataBeanException;
import com.evdelin.amino.metadata.runtime.support.JmxMetadataMech;
import com.evdelin.bcp.biz.Biztype;

import org.springframework.core.io.Resource;

public class BiztypeMech extends JmxMetadataMech<Biztype> {

	@Override
	public Biztype createBeanInstance() throws MetadataBeanException {
		return super.createBeanInstance();
	}


	@Override
	public Biztype createBeanByName(String name) throws MetadataBeanException {
		return super.createBeanByName(name);
	}


	@Override
	public Biztype createBeanByModuleAndName(String moduleName, String name)
			throws MetadataBeanException {
		return super.createBeanByModuleAndName(moduleName, name);
	}


	@Override
	public Biztype createStaticBeanByResource(Resource resource) throws MetadataBeanException {
		return super.createStaticBeanByResource(resource);
	}

}
