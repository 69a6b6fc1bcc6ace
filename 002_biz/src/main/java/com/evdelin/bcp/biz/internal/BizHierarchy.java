/*
 * Tracks, for each type descriptor, which biz service answers each BizInterface. Services are
 * registered under their implementation's type through init or addBizService. The first read of a
 * type through getEntry fills its entry with the services of every parent type, recursively, so a
 * type inherits what its ancestors export. Clashes on one interface keep the more derived
 * implementation and reject two unrelated ones.
 */
package com.evdelin.bcp.biz.internal;

import com.evdelin.bcp.biz.BizDefinitionException;
import com.evdelin.bcp.biz.BizInterface;
import com.evdelin.bcp.biz.BizService;
import com.evdelin.bcp.biz.BizServiceImplement;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.support.TypeDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.context.ApplicationContext;
import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

class BizHierarchy {

	/**
	 * inited is volatile so the unlocked check in getEntry sees a flag set by another thread after
	 * it finished filling the entry.
	 */
	class HierarchyEntry {

		private final Map<BizInterface, BizServiceImpl> services = new ConcurrentHashMap<>();
		private volatile boolean inited = false;

		public HierarchyEntry() {
		}

		public Map<BizInterface, BizServiceImpl> getServices() {
			return services;
		}

		public boolean isInited() {
			return inited;
		}

		public void setInited(boolean inited) {
			this.inited = inited;
		}

		/**
		 * For each interface of the service: if the stored implementation type is a subtype of the
		 * new one, it stays; if the new one is a subtype, it replaces it; otherwise
		 * BizDefinitionException. For example, with A exporting I, adding B extends A replaces A,
		 * adding A after B keeps B, and adding an unrelated C throws. Interfaces handled before a
		 * throw remain recorded.
		 */
		public synchronized void add(BizServiceImpl service) {
			// 重复接口检测（钻石问题），不允许这种结构出现
			// 多继承的约束：逻辑上有两个子类被继承，则说明钻石问题出现。
			// 具体：有两个同名接口service1/service2，如果其中service1的实现类可导出代表service1能导出，service2的实现类也能导出，
			// 而两个实现类本身没有继承关系，则存在钻石问题

			for (BizInterface bizIntf : service.getInterfaces()) {
				if (!services.containsKey(bizIntf)) {
					// 当不包含该接口，直接将BizService添加进去
					services.put(bizIntf, service);
				} else {
					// 当包含该接口，需要根据其中一个BizService的继承关系来判断是否不是被继承关系，如果是则继承关系的BizService被覆盖，如果不是则存在钻石问题
					TypeDescriptor type = service.getImplDesc().getType();
					BizServiceImpl old = services.get(bizIntf);
					TypeDescriptor oldType = old.getImplDesc().getType();

					if (type.isAssignableFrom(oldType)) {
						// 子类，不需要替换
					} else if (oldType.isAssignableFrom(type)) {
						// 子类，需要替换
						services.put(bizIntf, service);
					} else {
						// 逻辑上存在两个子类继承，有钻石问题
						throw new BizDefinitionException("Multiple inheritance diamond problem occurs: interface=[" + bizIntf.getInterfaceClass().getName() + "], BizServices: "
								+ service.toString() + ", " + old.toString());
					}

				}
			}
		}

	}

	private final Map<TypeDescriptor, HierarchyEntry> cache = new ConcurrentHashMap<>();

	public BizHierarchy() {
	}

	/**
	 * Each bean annotated with BizServiceImplement becomes a service registered under its
	 * implementation type; a diamond clash among them aborts initialization with
	 * BizDefinitionException.
	 */
	public synchronized void init(ApplicationContext context) {
		Map<String, Object> beans = context.getBeansWithAnnotation(BizServiceImplement.class);
		Iterator<Map.Entry<String, Object>> it = beans.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();
			String beanName = entry.getKey();
			Object bean = entry.getValue();

			addBizService(new BizServiceImpl(beanName, bean, bean, context));
		}
	}

	public synchronized void addBizService(BizServiceImpl service) {
		TypeDescriptor typeDescriptor = service.getImplDesc().getType();

		// An entry created here starts not inited, so parent services are still merged into it on
		// its first read.
		HierarchyEntry entry = cache.get(typeDescriptor);
		if (entry == null) {
			entry = new HierarchyEntry();
			cache.put(typeDescriptor, entry);
		}

		entry.add(service);
	}

	public synchronized void removeBizService(BizService service) {
		throw new UnsupportedOperationException();
	}

	public List<BizService> getBizServices(KClass type) {
		Assert.notNull(type, "'type' must not be null");

		return getBizServices(new TypeDescriptor(type));
	}

	public List<BizService> getBizServices(Class<?> type) {
		Assert.notNull(type, "'type' must not be null");

		return getBizServices(new TypeDescriptor(type));
	}

	public List<BizService> getBizServices(String typeName) {
		Assert.notNull(typeName, "'typeName' must not be null");

		return getBizServices(new TypeDescriptor(typeName));
	}

	/**
	 * Returns a copy, so a list already handed out does not change with later registrations; its
	 * order follows the map, not registration order.
	 */
	public List<BizService> getBizServices(TypeDescriptor typeDesc) {
		Assert.notNull(typeDesc, "'typeDesc' must not be null");

		HierarchyEntry entry = getEntry(typeDesc);

		return Collections.unmodifiableList(new ArrayList<>(entry.getServices().values()));
	}

	@Nullable
	public BizService getBizService(TypeDescriptor typeDesc, BizInterface bizIntf) {
		Assert.notNull(typeDesc, "'typeDesc' must not be null");
		Assert.notNull(bizIntf, "'bizIntf' must not be null");

		HierarchyEntry entry = getEntry(typeDesc);

		// Null when neither this type nor any ancestor exports the interface.
		return entry.getServices().get(bizIntf);
	}

	/**
	 * Creation is double-checked under the hierarchy lock, and filling under the entry's own lock,
	 * so concurrent readers fill an entry once. Because initBizServices calls back into getEntry,
	 * parents are filled before their children.
	 */
	HierarchyEntry getEntry(TypeDescriptor typeDesc) {
		HierarchyEntry entry = cache.get(typeDesc);
		if (entry == null) {
			synchronized (this) {
				entry = cache.get(typeDesc);
				if (entry == null) {
					entry = new HierarchyEntry();
					cache.put(typeDesc, entry);
				}
			}
		}

		if (!entry.isInited()) {
			synchronized (entry) {
				if (!entry.isInited()) {
					initBizServices(typeDesc, entry);
					// The flag is set only after a successful fill; if a diamond clash throws, the
					// entry stays uninited and the next read retries the fill.
					entry.setInited(true);
				}
			}
		}

		return entry;
	}

	/**
	 * Pulls each direct parent's already-filled services through add, so inherited services follow
	 * the same override and diamond rules as services registered directly on this type.
	 */
	private void initBizServices(TypeDescriptor typeDescriptor, HierarchyEntry entry) {
		// 继承体系上的所有父节点的输出
		List<TypeDescriptor> parents = typeDescriptor.getParents();
		for (TypeDescriptor parent : parents) {
			HierarchyEntry parentEntry = getEntry(parent);
			for (BizServiceImpl parentService : parentEntry.getServices().values()) {
				entry.add(parentService);
			}
		}
	}

}
