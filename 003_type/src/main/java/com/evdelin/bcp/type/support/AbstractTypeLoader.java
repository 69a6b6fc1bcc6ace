/*
 * Resolves type names to KClass beans, looking each name up as a bean name in a Spring BeanFactory
 * that subclasses supply. Enum and annotation lookups go through loadClass and then narrow the
 * result by instanceof. A missing bean, or one of the wrong kind, ends in TypeNotFoundException.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KEnum;
import com.evdelin.bcp.type.TypeLoader;
import com.evdelin.bcp.type.TypeNotFoundException;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.util.Assert;

public abstract class AbstractTypeLoader implements TypeLoader {
	
	protected abstract BeanFactory getBeanFactory();

	@Override
	public KClass loadClass(String className) throws TypeNotFoundException {
		Assert.notNull(className, "'className' must not be null");
		try {
			BeanFactory factory = getBeanFactory();
			// Only a missing bean definition is wrapped below; a bean that exists but is not a
			// KClass makes Spring throw its own BeansException, which propagates.
			return factory.getBean(className, KClass.class);
		}
		catch(NoSuchBeanDefinitionException e) {
			throw new TypeNotFoundException(className, e);
		}
	}

	@Override
	public KEnum loadEnum(String className) throws TypeNotFoundException {
		KClass clazz = loadClass(className);
		// A class that is found but is not an enum is reported as not found, with no cause
		// attached.
		if(clazz instanceof KEnum) return (KEnum)clazz;
		throw new TypeNotFoundException("KEnum not found: "+className);
	}
	
	@Override
	public KAnnotation loadAnnotation(String className) throws TypeNotFoundException {
		KClass clazz = loadClass(className);
		if(clazz instanceof KAnnotation) return (KAnnotation)clazz;
		throw new TypeNotFoundException("KAnnotation not found: "+className);
	}
}
