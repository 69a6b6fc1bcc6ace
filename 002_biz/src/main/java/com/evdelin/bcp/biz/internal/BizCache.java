/*
 * Process-wide singleton map from class to either an interface description or an implementation
 * descriptor, both kept in one map. Each getter casts, so a class stored as one kind and fetched
 * as the other fails the cast. Adding the same class again replaces the earlier entry.
 */
package com.evdelin.bcp.biz.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class BizCache {
	public static final BizCache INSTANCE = new BizCache();

	private final Map<Class<?>, Object> cache = new ConcurrentHashMap<>();

	private BizCache() {
	}

	public void add(BizInterfaceImpl intf) {
		cache.put(intf.getInterfaceClass(), intf);
	}

	public BizInterfaceImpl getIntf(Class<?> clz) {
		return (BizInterfaceImpl) cache.get(clz);
	}

	public void add(BizServiceImplementDescriptor impl) {
		cache.put(impl.getImplClz(), impl);
	}

	public BizServiceImplementDescriptor getImpl(Class<?> clz) {
		return (BizServiceImplementDescriptor) cache.get(clz);
	}

}
