/*
 * Keeps a registry of business services, each bound to a data type, and looks them up by data type
 * and service interface. Both the add and the lookup methods first call ensureInit, which lazily
 * builds one shared BizHierarchy. After that they hand work to the hierarchy: added objects are
 * wrapped in BizServiceImpl, and lookups go through a TypeDescriptor built from a KClass, a Class
 * or a type name. Single-service lookups also need the interface to be registered in the shared
 * BizCache. They throw BizServiceNotFoundException when the hierarchy has no match.
 */
package com.evdelin.bcp.biz.internal;

import com.evdelin.amino.context.support.ApplicationObjectSupport;
import com.evdelin.bcp.biz.BizService;
import com.evdelin.bcp.biz.BizServiceContainer;
import com.evdelin.bcp.biz.BizServiceManager;
import com.evdelin.bcp.biz.BizServiceNotFoundException;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.TypeNotFoundException;
import com.evdelin.bcp.type.support.TypeDescriptor;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.util.Assert;

/**
 * 业务服务管理器的实现
 */
public class BizServiceManagerImpl extends ApplicationObjectSupport implements BizServiceManager {

	/**
	 * Created lazily by ensureInit and null until the first add or get call; always read it
	 * through getBizHierarchy after ensureInit. It is published only once init has run.
	 */
	private volatile BizHierarchy bizHierarchy;
	
	/**
	 * Uses double-checked locking on the volatile field. The hierarchy is built and, if asked,
	 * initialised in a local variable, and only then published, so other threads never see a
	 * half-built one. Only the first call's doInit value counts, because every later call finds
	 * the field non-null and skips this block.
	 */
	private void ensureInit(boolean doInit) {
		if (bizHierarchy == null) {
			synchronized (this) {
				if (bizHierarchy == null) {
					BizHierarchy hierarchy = new BizHierarchy();
					if (doInit) {
						// Init reads the application context, so only the lookup paths pass true.
						// The add paths pass false and never call init.
						hierarchy.init(getApplicationContext());
					}
					bizHierarchy = hierarchy;
				}
			}
		}
	}
	
	protected BizHierarchy getBizHierarchy() {
		return this.bizHierarchy;
	}

	/**
	 * Returns one process-wide cache instance, so all managers share the same interface
	 * descriptors.
	 */
	protected BizCache getDescriptorCache() {
		return BizCache.INSTANCE;
	}
	
	/**
	 * 添加业务服务
	 */
	public void addBizService(Object service) {
		ensureInit(false);
		// A bare object is wrapped without a bean name or bean factory.
		getBizHierarchy().addBizService(new BizServiceImpl(service));
	}
	
	/**
	 * 添加业务服务
	 */
	public void addBizService(String beanName, Object service, BeanFactory beanFactory) {
		ensureInit(false);
		// Keeps the bean name and owning factory alongside the service object. The third
		// constructor argument is passed as null.
		getBizHierarchy().addBizService(new BizServiceImpl(beanName, service, null, beanFactory));
	}
	
	private BizInterfaceImpl getIntfDesc(Class<?> serviceType) {
		// The service interface must already be registered in the shared cache. If it is not, the
		// call fails with IllegalArgumentException before the hierarchy is searched, not with
		// BizServiceNotFoundException.
		BizInterfaceImpl bizIntf = getDescriptorCache().getIntf(serviceType);
		if (bizIntf == null) {
			throw new IllegalArgumentException(
					new StringBuilder("Biz interface not registered: ")
					.append(serviceType.getName())
					.toString());
		}
		return bizIntf;
	}

	@Override
	public <T> T getService(KClass dataType, Class<T> serviceType) throws BizServiceNotFoundException {
		// Init runs before the argument checks, so even a call with null arguments triggers the
		// first initialisation.
		ensureInit(true);
		Assert.notNull(dataType, "'dataType' must not be null");
		Assert.notNull(serviceType, "'serviceType' must not be null");
		BizInterfaceImpl bizIntf = getIntfDesc(serviceType);

		// The hierarchy resolves the service from the data type and the interface descriptor. A
		// null result means no service of that interface is bound to the type.
		BizService service = getBizHierarchy().getBizService(new TypeDescriptor(dataType), bizIntf);
		if (service == null) {
			throw new BizServiceNotFoundException(serviceType.getName());
		} else {
			// Returns the service typed as the requested interface, not the raw registered object.
			return service.getService(serviceType);
		}
	}

	@Override
	public <T> T getService(Class<?> dataType, Class<T> serviceType) throws BizServiceNotFoundException {
		ensureInit(true);
		Assert.notNull(dataType, "'dataType' must not be null");
		Assert.notNull(serviceType, "'serviceType' must not be null");
		BizInterfaceImpl bizIntf = getIntfDesc(serviceType);

		// Same flow as the KClass overload; only the TypeDescriptor is built from a Java class.
		BizService service = getBizHierarchy().getBizService(new TypeDescriptor(dataType), bizIntf);
		if (service == null) {
			throw new BizServiceNotFoundException(serviceType.getName());
		} else {
			return service.getService(serviceType);
		}
	}

	@Override
	public <T> T getService(String dataTypeName, Class<T> serviceType) throws TypeNotFoundException,
			BizServiceNotFoundException {
		ensureInit(true);
		Assert.notNull(dataTypeName, "'dataTypeName' must not be null");
		Assert.notNull(serviceType, "'serviceType' must not be null");
		BizInterfaceImpl bizIntf = getIntfDesc(serviceType);

		// Here the TypeDescriptor is built from a type name rather than a resolved type.
		BizService service = getBizHierarchy().getBizService(new TypeDescriptor(dataTypeName), bizIntf);
		if (service == null) {
			throw new BizServiceNotFoundException(serviceType.getName());
		} else {
			return service.getService(serviceType);
		}
	}

	@Override
	public List<?> getServices(KClass dataType) {
		ensureInit(true);
		Assert.notNull(dataType, "'dataType' must not be null");
		List<BizService> services = getBizHierarchy().getBizServices(dataType);
		// Unlike getService, no interface is involved: every service the hierarchy returns for the
		// type is unwrapped to its raw object, in the order the hierarchy gives.
		return services.stream().map(BizService::getService).collect(Collectors.toList());
	}

	@Override
	public List<?> getServices(Class<?> dataType) {
		ensureInit(true);
		Assert.notNull(dataType, "'dataType' must not be null");
		List<BizService> services = getBizHierarchy().getBizServices(dataType);
		return services.stream().map(BizService::getService).collect(Collectors.toList());
	}

	@Override
	public List<?> getServices(String dataTypeName) throws TypeNotFoundException {
		ensureInit(true);
		Assert.notNull(dataTypeName, "'dataTypeName' must not be null");
		// The hierarchy is queried with the raw name. This overload declares TypeNotFoundException
		// for names that do not resolve.
		List<BizService> services = getBizHierarchy().getBizServices(dataTypeName);
		return services.stream().map(BizService::getService).collect(Collectors.toList());
	}

	@Override
	public BizServiceContainer getBizServiceContainer(KClass dataType) {
		ensureInit(true);
		Assert.notNull(dataType, "'dataType' must not be null");
		TypeDescriptor typeDesc = new TypeDescriptor(dataType);
		// The container keeps both the descriptor and the hierarchy entry found for it, so later
		// queries on the container need not search the hierarchy again.
		return new BizServiceContainerImpl(typeDesc, getBizHierarchy().getEntry(typeDesc));
	}

	@Override
	public BizServiceContainer getBizServiceContainer(Class<?> dataType) {
		ensureInit(true);
		Assert.notNull(dataType, "'dataType' must not be null");
		TypeDescriptor typeDesc = new TypeDescriptor(dataType);
		return new BizServiceContainerImpl(typeDesc, getBizHierarchy().getEntry(typeDesc));
	}

	@Override
	public BizServiceContainer getBizServiceContainer(String dataTypeName) {
		ensureInit(true);
		Assert.notNull(dataTypeName, "'dataTypeName' must not be null");
		TypeDescriptor typeDesc = new TypeDescriptor(dataTypeName);
		// The descriptor is created once and used both for the entry lookup and for the container.
		return new BizServiceContainerImpl(typeDesc, getBizHierarchy().getEntry(typeDesc));
	}
	
}
