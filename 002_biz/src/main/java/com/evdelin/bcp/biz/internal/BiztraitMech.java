/*
 * JMX-capable metadata mechanism for Biztrait beans. Each creation method forwards unchanged to
 * JmxMetadataMech, narrowing the result to Biztrait through the type parameter.
 */
package com.evdelin.bcp.biz.internal;

import com.evdelin.amino.metadata.bean.MetadataBeanException;
import com.evdelin.amino.metadata.runtime.support.JmxMetadataMech;
import com.evdelin.bcp.biz.Biztrait;

import org.springframework.core.io.Resource;

/**
 * All overrides delegate to the superclass and add no behaviour beyond fixing the bean type.
 */
public class BiztraitMech extends JmxMetadataMech<Biztrait>
{

	@Override
	public Biztrait createBeanInstance() throws MetadataBeanException
	{
		return super.createBeanInstance();
	}

	@Override
	public Biztrait createBeanByName(String name) throws MetadataBeanException
	{
		return super.createBeanByName(name);
	}

	@Override
	public Biztrait createBeanByModuleAndName(String moduleName, String name) throws MetadataBeanException
	{
		return super.createBeanByModuleAndName(moduleName, name);
	}

	@Override
	public Biztrait createStaticBeanByResource(Resource resource) throws MetadataBeanException
	{
		return super.createStaticBeanByResource(resource);
	}

	
}
