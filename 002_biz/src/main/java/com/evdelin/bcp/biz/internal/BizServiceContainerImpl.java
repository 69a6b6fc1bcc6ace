/*
 * Exposes the business services registered on one hierarchy entry of a type, and finds services or
 * methods among them by interface class, interface name, interface descriptor or method signature.
 * The constructor copies the entry's service map values into a list. That list backs iteration,
 * the list-returning queries and the method searches, while the single-service lookups read the
 * entry's map again on each call. Method lookups ask each service in turn and merge their answers,
 * and the single-result forms then demand exactly one match.
 */
package com.evdelin.bcp.biz.internal;

import com.evdelin.bcp.biz.BizInterface;
import com.evdelin.bcp.biz.BizMethod;
import com.evdelin.bcp.biz.BizMethodNotFoundException;
import com.evdelin.bcp.biz.BizService;
import com.evdelin.bcp.biz.BizServiceContainer;
import com.evdelin.bcp.biz.BizServiceNotFoundException;
import com.evdelin.bcp.biz.NonUniqueMethodException;
import com.evdelin.bcp.type.support.TypeDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

class BizServiceContainerImpl implements BizServiceContainer {

	private final TypeDescriptor typeDesc;
	/**
	 * Source of the interface-to-service map; its keys are business interface descriptors and its
	 * values the services implementing them.
	 */
	private final BizHierarchy.HierarchyEntry entry;
	private final List<BizService> services;

	BizServiceContainerImpl(final TypeDescriptor typeDesc, final BizHierarchy.HierarchyEntry entry) {
		Assert.notNull(typeDesc, "'typeDesc' must not be null");
		Assert.notNull(entry, "'entry' must not be null");
		this.typeDesc = typeDesc;
		this.entry = entry;
		// Snapshot of the map values in the map's iteration order; it is not refreshed if the
		// entry's map changes later.
		this.services = new ArrayList<>(entry.getServices().values());
	}

	@Override
	public Iterator<BizService> iterator() {
		return services.iterator();
	}

	@Override
	public List<?> getServices() {
		// Each element is the bean behind a service, so this may trigger a lazy bean lookup per
		// service; the result is a fresh list.
		return services.stream().map(BizService::getService).collect(Collectors.toList());
	}
	
	@Override
	public List<BizService> getBizServices() {
		return Collections.unmodifiableList(services);
	}
	
	@Nullable
	private BizInterfaceImpl findIntf(final Class<?> intfType) {
		return BizCache.INSTANCE.getIntf(intfType);
	}

	@Override
	public <T> T getService(final Class<T> serviceType) throws BizServiceNotFoundException {
		return this.getBizService(serviceType).getService(serviceType);
	}

	@Override
	public BizService getBizService(final Class<?> serviceType) throws BizServiceNotFoundException {
		Assert.notNull(serviceType, "'serviceType' must not be null");
		// Only an exact key match counts: the class is resolved to its cached interface descriptor
		// and used as a map key. A subinterface, or a class with no cached descriptor, therefore
		// yields the not-found exception, unlike getBizServices(Class), which tests assignability.
		final BizInterfaceImpl intf = findIntf(serviceType);
		final BizService service = (intf != null) ? entry.getServices().get(intf) : null;
		if(service == null) {
			throw new BizServiceNotFoundException(typeDesc, serviceType);
		}
		return service;
	}

	@Override
	public List<BizService> getBizServices(final Class<?> serviceType) {
		Assert.notNull(serviceType, "'serviceType' must not be null");
		return services.stream().filter(e -> e.containsInterface(serviceType)).collect(Collectors.toList());
	}

	@Override
	public BizService getBizService(final String name) throws BizServiceNotFoundException {
		Assert.notNull(name, "'name' must not be null");
		// If several keys share the name, any one of their services may be returned.
		return entry.getServices().entrySet().stream().filter(e -> e.getKey().getName().equals(name)).map(e -> e.getValue()).findAny().orElseThrow(() -> new BizServiceNotFoundException(typeDesc, name));
	}

	@Override
	public BizService getBizService(final BizInterface bizIntf) throws BizServiceNotFoundException {
		Assert.notNull(bizIntf, "'bizIntf' must not be null");
		return entry.getServices().entrySet().stream().filter(e -> e.getKey().equals(bizIntf)).map(e -> e.getValue()).findAny().orElseThrow(() -> new BizServiceNotFoundException(typeDesc, bizIntf));
	}

	@Override
	public List<BizService> getBizServices(final String name) {
		Assert.notNull(name, "'name' must not be null");
		final List<BizService> list = new ArrayList<>();
		// Matches against each service's collected interface names; a service is added at most
		// once whatever number of its interfaces carry the name.
		services.stream().filter(e -> e.getInterfaceNames().contains(name)).forEach(item -> list.add(item));
		return list;
	}

	@Override
	public List<? extends BizMethod> getMethods(final String name, final Class<?>... paramTypes) {
		Assert.notNull(name, "'name' must not be null");
		// Each service contributes at most one method, the one whose name and parameter types
		// match exactly.
		final List<BizMethod> methods = new ArrayList<>();
		// services without a matching method yield null, which is skipped
		this.services.stream().map(e -> e.findMethod(name, paramTypes)).filter(m -> m != null).forEach(item -> methods.add(item));
		return methods;
	}

	@Override
	public BizMethod getMethod(final String name, final Class<?>... paramTypes) throws BizMethodNotFoundException, NonUniqueMethodException {
		final List<? extends BizMethod> methods = this.getMethods(name, paramTypes);
		if (methods.isEmpty()) {
			throw new BizMethodNotFoundException(name, paramTypes);
		} else if (methods.size() == 1) {
			return methods.get(0);
		} else {
			// For example, two services that both offer save(String) give two matches and end
			// here.
			throw new NonUniqueMethodException(name, methods);
		}
	}

	@Override
	public List<? extends BizMethod> getMethodsByName(final String name) {
		Assert.notNull(name, "'name' must not be null");
		final List<BizMethod> methods = new ArrayList<>();
		// Unlike the signature search, every overload from every service is collected, so several
		// overloads of one name on a single service already make getMethodByName fail.
		this.services.stream().map(e -> e.getMethodsByName(name)).forEach(item -> methods.addAll(item));
		return methods;
	}

	@Override
	public BizMethod getMethodByName(final String name) throws BizMethodNotFoundException, NonUniqueMethodException {
		final List<? extends BizMethod> methods = this.getMethodsByName(name);
		if (methods.isEmpty()) {
			throw new BizMethodNotFoundException(name);
		} else if (methods.size() == 1) {
			return methods.get(0);
		} else {
			throw new NonUniqueMethodException(name, methods);
		}
	}

	@Override
	public List<? extends BizMethod> getMethods() {
		final List<BizMethod> methods = new ArrayList<>();
		// Concatenated in service order; within each service the methods come sorted by
		// description.
		this.services.stream().map(BizService::getMethods).forEach(item -> methods.addAll(item));
		return methods;
	}
	
}
