/*
 * Wraps one business service object together with the method table derived from its implementation
 * class, and resolves the underlying bean lazily by name when no bean instance was supplied. The
 * constructor fetches or builds the class's cached implementation descriptor, then indexes its
 * methods twice: by plain name, grouping overloads, and by full description for exact signature
 * lookups. Interface queries delegate to the descriptor, while the method queries read the two
 * maps built here. Equality and hashing depend only on the wrapped service object.
 */
package com.evdelin.bcp.biz.internal;

import com.evdelin.amino.core.Amino;
import com.evdelin.bcp.biz.BizInterface;
import com.evdelin.bcp.biz.BizMethod;
import com.evdelin.bcp.biz.BizMethodNotFoundException;
import com.evdelin.bcp.biz.BizService;
import com.evdelin.bcp.biz.NonUniqueMethodException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.util.Assert;

public class BizServiceImpl implements BizService {

	private final String beanName;
	private final Object service;
	private final BeanFactory beanFactory;

	private final BizServiceImplementDescriptor implDesc;
	private final Map<String, List<BizMethod>> methodMapByName;
	private final Map<String, BizMethod> methodMapByDesc;
	
	/**
	 * Bean returned by getService(); when null it is fetched from beanFactory by beanName on first
	 * use and kept afterwards.
	 */
	private Object serviceBean;

	public BizServiceImpl(final Object service) {
		// The service doubles as the ready bean, so no bean name or factory lookup is needed.
		this(null, service, service, null);
	}

	public BizServiceImpl(final String beanName, final Object service, final Object serviceBean, final BeanFactory beanFactory) {
		Assert.notNull(service, "'service' must not be null");
		// Without a ready bean, the name is the only way to obtain it later.
		if (serviceBean == null) {
			Assert.notNull(beanName, "'beanName' must not be null");
		}
		this.beanName = beanName;
		this.service = service;
		this.serviceBean = serviceBean;
		this.beanFactory = (beanFactory != null) ? beanFactory : Amino.getApplicationContext();
		final Class<?> clz = service.getClass();
		// Descriptors are shared per implementation class through the cache, so later services of
		// the same class reuse the analysis.
		BizServiceImplementDescriptor desc = BizCache.INSTANCE.getImpl(clz);
		if(desc == null) {
			desc = new BizServiceImplementDescriptor(clz, beanFactory);
			BizCache.INSTANCE.add(desc);
		}
		this.implDesc = desc;
		this.methodMapByName = new HashMap<>();
		this.methodMapByDesc = new HashMap<>();
		for(final BizMethod bizMethod : desc.getMethods()) {
			final String methodName = bizMethod.getName();
			List<BizMethod> list = this.methodMapByName.get(methodName);
			if(list == null) {
				list = new ArrayList<>();
				this.methodMapByName.put(methodName, list);
			}
			list.add(bizMethod);
			// Descriptions are unique keys: each overload gets its own entry here while sharing
			// one name list above.
			this.methodMapByDesc.put(bizMethod.getDescription(), bizMethod);
		}
	}
	
	public BizServiceImplementDescriptor getImplDesc() {
		return implDesc;
	}

	@Override
	public Object getService() {
		if (serviceBean == null) {
			serviceBean = beanFactory.getBean(beanName);
		}
		return serviceBean;
	}

	@Override
	public <T> T getService(final Class<T> clazz) {
		Assert.notNull(clazz, "'clazz' must not be null");
		return clazz.cast(this.getService());
	}

	@Override
	public List<? extends BizInterface> getInterfaces() {
		return implDesc.getInterfaces();
	}

	@Override
	public boolean containsInterface(String intfName) {
		Assert.notNull(intfName, "'intfName' must not be null");
		return implDesc.containsInterface(intfName);
	}
	
	@Override
	public boolean containsInterface(final BizInterface bizIntf) {
		Assert.notNull(bizIntf, "'bizIntf' must not be null");
		return implDesc.containsInterface(bizIntf);
	}

	@Override
	public boolean containsInterface(final Class<?> intfClz) {
		Assert.notNull(intfClz, "'intfClz' must not be null");
		return implDesc.containsInterface(intfClz);
	}

	@Override
	public List<String> getInterfaceNames() {
		return implDesc.getInterfaceNames();
	}

	@Override
	public BizMethod getMethod(final String name, final Class<?>... paramTypes) throws BizMethodNotFoundException {
		final BizMethod method = this.findMethod(name, paramTypes);
		if(method == null) {
			throw new BizMethodNotFoundException(name, paramTypes);
		}
		return method;
	}

	@Override
	public BizMethod findMethod(final String name, final Class<?>... paramTypes) {
		Assert.notNull(name, "'name' must not be null");
		// A hit needs the generated description to equal a key stored from getDescription(); an
		// unknown signature yields null rather than an exception.
		return this.methodMapByDesc.get(BizUtils.generateMethodDescription(name, paramTypes));
	}

	@Override
	public BizMethod getMethodByName(final String name) {
		Assert.notNull(name, "'name' must not be null");
		final List<BizMethod> list = this.methodMapByName.get(name);
		if(list == null || list.isEmpty()){
			throw new BizMethodNotFoundException(name);
		}else if(list.size() == 1) {
			return list.get(0);
		}else {
			// Overloads such as save(String) and save(Long) end here even though each one is
			// unique by signature.
			throw new NonUniqueMethodException(name, list.toArray(new BizMethod[list.size()]));
		}
	}

	@Override
	public List<? extends BizMethod> getMethods() {
		// A fresh list on each call, ordered by description so the result does not depend on
		// HashMap iteration order.
		final List<BizMethod> methods = new ArrayList<>(methodMapByDesc.values());
		Collections.sort(methods, (o1, o2) -> o1.getDescription().compareTo(o2.getDescription()));
		return methods;
	}

	@Override
	public List<? extends BizMethod> getMethodsByName(final String name) {
		Assert.notNull(name, "'name' must not be null");
		final List<BizMethod> list = this.methodMapByName.get(name);
		// A read-only view of the internal list, or an empty list for an unknown name.
		return (list != null) ? Collections.unmodifiableList(list) : Collections.emptyList();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the wrapped service counts, so two wrappers around the same object are equal
		// whatever their bean names.
		result = prime * result + ((this.service == null) ? 0 : this.service.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		BizServiceImpl other = (BizServiceImpl) obj;
		if (this.service == null) {
			if (other.service != null) {
				return false;
			}
		} else if (!this.service.equals(other.service)) {
			return false;
		}
		return true;
	}
	
	@Override
	public String toString() {
		return new StringBuilder("BizService [implClz=").append(implDesc.getImplClz()).append(", type=").append(implDesc.getType().getName()).append("]").toString();
	}

}
