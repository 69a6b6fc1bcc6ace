/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.metadata.runtime.support;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.core.io.Resource;

import com.evdelin.amino.core.Amino;
import com.evdelin.amino.metadata.bean.CompletingMetadataBean;
import com.evdelin.amino.metadata.bean.CompletingMetadataBean.CompleteCause;
import com.evdelin.amino.metadata.bean.InitializingMetadataBean;
import com.evdelin.amino.metadata.bean.MetadataBeanException;
import com.evdelin.amino.metadata.internal.DefaultMetadataRuntime;
import com.evdelin.amino.metadata.internal.MetadataItem;
import com.evdelin.amino.metadata.runtime.MetadataMech;
import com.evdelin.amino.metadata.runtime.MetadataModuleAware;

/**
 * A mech of XML metadata: a Spring bean, named after its define, that makes beans of its bean class
 * from the items whose root element has its namespace and name. New beans are autowired by Spring,
 * told their module, then initialised with their item.
 */
public class JmxMetadataMech<T> implements MetadataMech<T>, BeanNameAware, BeanFactoryAware {

	private String define;
	private Class<? extends T> beanClass;
	private String version;
	private String namespace;
	private Resource schemaResource;
	private String rootElementName;
	private AutowireCapableBeanFactory beanFactory;

	@Override
	public T createBeanInstance() throws MetadataBeanException {
		if (beanClass == null) {
			throw new MetadataBeanException("No bean class set on mech " + define);
		}
		T bean;
		try {
			bean = BeanUtils.instantiateClass(beanClass);
		} catch (BeansException e) {
			throw new MetadataBeanException("Cannot create a " + beanClass.getName() + " for " + define, e);
		}
		if (beanFactory != null) {
			beanFactory.autowireBean(bean);
		}
		return bean;
	}

	@Override
	public T createBeanByName(String name) throws MetadataBeanException {
		return createBean(runtime().getItem(null, define, name));
	}

	@Override
	public T createBeanByModuleAndName(String moduleName, String name) throws MetadataBeanException {
		return createBean(runtime().getItem(moduleName, define, name));
	}

	@Override
	public T createStaticBeanByResource(Resource resource) throws MetadataBeanException {
		T bean = createBean(MetadataItem.create(resource, MetadataItem.read(resource), this, null));
		if (bean instanceof CompletingMetadataBean) {
			((CompletingMetadataBean) bean).complete(DefaultMetadataRuntime.createCompleteContext(CompleteCause.STATIC, runtime().getStaticMetadataContext()));
		}
		return bean;
	}

	/**
	 * A new bean, told its module and initialised with the item.
	 */
	protected T createBean(MetadataItem item) throws MetadataBeanException {
		T bean = createBeanInstance();
		if (bean instanceof MetadataModuleAware && item.getModule() != null) {
			((MetadataModuleAware) bean).setMetadataModule(item.getModule());
		}
		if (bean instanceof InitializingMetadataBean) {
			try {
				((InitializingMetadataBean) bean).init(item, item);
			} catch (RuntimeException e) {
				throw new MetadataBeanException("Cannot initialise " + item + ": " + e.getMessage(), e);
			}
		}
		return bean;
	}

	private static DefaultMetadataRuntime runtime() {
		return (DefaultMetadataRuntime) Amino.getMetadataRuntime();
	}

	@Override
	public void setBeanName(String name) {
		this.define = name;
	}

	@Override
	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		if (beanFactory instanceof AutowireCapableBeanFactory) {
			this.beanFactory = (AutowireCapableBeanFactory) beanFactory;
		}
	}

	/**
	 * The define: the name of this mech's bean.
	 */
	public String getDefine() {
		return define;
	}

	public void setBeanClass(Class<? extends T> beanClass) {
		this.beanClass = beanClass;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public Resource getSchemaResource() {
		return schemaResource;
	}

	public void setSchemaResource(Resource schemaResource) {
		this.schemaResource = schemaResource;
	}

	public String getRootElementName() {
		return rootElementName;
	}

	public void setRootElementName(String rootElementName) {
		this.rootElementName = rootElementName;
	}
}
