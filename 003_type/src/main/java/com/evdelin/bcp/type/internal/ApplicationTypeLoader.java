/*
 * Resolves type names to KClass beans through the application metadata context, which is fetched
 * from Amino on each call. One instance is exposed through INSTANCE, and the private constructor
 * stops others from being created.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.amino.core.Amino;
import com.evdelin.amino.metadata.context.ApplicationMetadataContext;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.TypeLoader;
import com.evdelin.bcp.type.TypeNotFoundException;
import com.evdelin.bcp.type.support.AbstractTypeLoader;

import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.util.Assert;

public class ApplicationTypeLoader  extends AbstractTypeLoader {

	public static final TypeLoader INSTANCE = new ApplicationTypeLoader(); 
	private ApplicationTypeLoader() {
		super();
	}

	
	@Override
	protected ApplicationMetadataContext getBeanFactory() {
		return Amino.getApplicationMetadataContext();
	}
	@Override
	public KClass loadClass(String className) throws TypeNotFoundException {
		Assert.notNull(className, "'className' must not be null");
		// A missing bean definition is rethrown as TypeNotFoundException with the name attached,
		// so callers see the loader's checked exception rather than the Spring one.
		try {
			return getBeanFactory().getExtendableBean(className, KClass.class);
			
		} catch (NoSuchBeanDefinitionException e) {
			throw new TypeNotFoundException(className,e);
		}
	}

}
