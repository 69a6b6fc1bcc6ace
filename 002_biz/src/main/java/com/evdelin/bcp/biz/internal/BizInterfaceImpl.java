/*
 * Describes an interface annotated with BizServiceInterface: its annotation name, the annotated
 * types among its superclass and super-interfaces as parents, and the methods it declares itself.
 * The constructor builds the parent graph recursively, reusing parent descriptions already in
 * BizCache.INSTANCE and adding new ones to it. Lookups either stay on declared methods or walk the
 * parent graph breadth-first, deduplicating methods by their generated description. Equality and
 * hashing rest on the interface class alone.
 */
package com.evdelin.bcp.biz.internal;

import com.evdelin.bcp.biz.BizInterface;
import com.evdelin.bcp.biz.BizMethod;
import com.evdelin.bcp.biz.BizMethodNotFoundException;
import com.evdelin.bcp.biz.BizServiceInterface;
import com.evdelin.bcp.biz.NonUniqueMethodException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.core.annotation.AnnotationAttributes;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.Assert;

/**
 * BizService的接口
 * 
 * 
 * 既能描述一个对外导出的接口，也能描述一个BizService继承的接口
 *
 */
public class BizInterfaceImpl implements BizInterface {

	/**
	 * Only types carrying the annotation become parents; the constructor skips other
	 * super-interfaces.
	 */
	public static boolean isBizServiceInterface(Class<?> clz) {
		return clz.isAnnotationPresent(BizServiceInterface.class);
	}

	// 被BizServiceInterface Annotation所标记的Interface类
	private final Class<?> intfClz;
	private final BizServiceInterface intfAnno;
	// 接口的名字
	private final String name;

	// parent BizInterface
	private final List<BizInterfaceImpl> parents;

	// all methods
	private final List<BizMethodImpl> declaredMethods;

	/**
	 * Fails through Assert when the class lacks the annotation. Parents are constructed,
	 * recursively, before this instance scans its own methods. Only the parents created here are
	 * put in the cache, not this instance.
	 */
	public BizInterfaceImpl(Class<?> intfClz) {
		Assert.notNull(intfClz, "'intfClz' must not be null");

		this.intfClz = intfClz;

		this.intfAnno = intfClz.getAnnotation(BizServiceInterface.class);
		Assert.notNull(intfAnno, new StringBuilder("Class '").append(intfClz.getName()).append("' must be annotated by 'BizServiceInterface'").toString());
		// The name comes from the annotation's "name" attribute, read through Spring's attribute
		// map.
		AnnotationAttributes attributes = AnnotationUtils.getAnnotationAttributes(intfClz, intfAnno);
		this.name = attributes.getString("name");

		// add all parent interfaces
		this.parents = new ArrayList<>();

		BizCache cache = BizCache.INSTANCE;
		// Class.getSuperclass returns null for an interface, so this branch matters only when a
		// class is passed in.
		Class<?> superClass = intfClz.getSuperclass();// 正常不会这样定义接口

		if (superClass != null) {
			BizInterfaceImpl superObj = cache.getIntf(superClass);
			if (superObj == null && isBizServiceInterface(superClass)) {
				superObj = new BizInterfaceImpl(superClass);
				cache.add(superObj);
			}
			if (superObj != null) {
				parents.add(superObj);
			}
		}

		// Parent order is the superclass first, then super-interfaces in declaration order; the
		// breadth-first searches below visit parents in this order.
		Class<?>[] interfaces = intfClz.getInterfaces();
		for (int i = 0; i < interfaces.length; i++) {
			BizInterfaceImpl parent = cache.getIntf(interfaces[i]);
			if (parent == null) {
				if (isBizServiceInterface(interfaces[i])) {
					parent = new BizInterfaceImpl(interfaces[i]);
					cache.add(parent);
				} else {
					// 有实现类实现了其他的接口，但该接口并不是服务接口
					continue;
				}
			}
			parents.add(parent);
		}

		// 获取所有的方法
		this.declaredMethods = new ArrayList<>();

		// Only methods declared directly on this interface are wrapped; inherited ones are reached
		// through parents.
		Method[] methods = intfClz.getDeclaredMethods();
		for (int i = 0; i < methods.length; i++) {
			declaredMethods.add(new BizMethodImpl(this, methods[i]));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evdelin.bcp.biz.BizInterface#getName()
	 */
	@Override
	public String getName() {
		return name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evdelin.bcp.biz.BizInterface#getInterfaceClass()
	 */
	@Override
	public Class<?> getInterfaceClass() {
		return intfClz;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evdelin.bcp.biz.BizInterface#getParents()
	 */
	@Override
	public List<? extends BizInterface> getParents() {
		return Collections.unmodifiableList(parents);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evdelin.bcp.biz.BizInterface#containsInterface(java.lang.Class)
	 */
	@Override
	public boolean containsInterface(Class<?> intfClz) {
		Assert.notNull(intfClz, "'intfClz' must not be null");

		// Uses Java assignability, so any super-interface matches, annotated or not, unlike the
		// String overload, which follows annotated parents only.
		return intfClz.isAssignableFrom(this.intfClz);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evdelin.bcp.biz.BizInterface#containsInterface(java.lang.String)
	 */
	@Override
	public boolean containsInterface(String intfName) {
		Assert.notNull(intfName, "'intfName' must not be null");

		// 本身的name
		if (name.equals(intfName)) {
			return true;
		}

		// Recurses through annotated parents, matching annotation names rather than class names.
		return parents.stream().anyMatch(p -> p.containsInterface(intfName));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evdelin.bcp.biz.BizInterface#containsInterface(com.evdelin.bcp.biz.
	 * BizInterface)
	 */
	@Override
	public boolean containsInterface(BizInterface bizIntf) {
		Assert.notNull(bizIntf, "'bizIntf' must not be null");

		return bizIntf.getInterfaceClass().isAssignableFrom(this.intfClz);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evdelin.bcp.biz.BizInterface#getMethod(java.lang.String,
	 * java.lang.Class<?>[])
	 */
	@Override
	public BizMethod getMethod(String name, Class<?> ... paramTypes) throws BizMethodNotFoundException {
		Assert.notNull(name, "'name' of method must not be null");

		// Same search as findMethod, but a miss throws instead of returning null.
		BizMethod bizMethod = findMethod(name, paramTypes);
		if (bizMethod == null) {
			throw new BizMethodNotFoundException(name, paramTypes);
		} else {
			return bizMethod;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evdelin.bcp.biz.BizInterface#findMethod(java.lang.String,
	 * java.lang.Class<?>[])
	 */
	@Override
	public BizMethod findMethod(String name, Class<?> ... paramTypes) {
		Assert.notNull(name, "'name' of method must not be null");

		// Checks this interface's declared methods for an exact name and parameter-type
		// description, then recurses depth-first into each parent.
		BizMethod method = findDeclaredMethod(name, paramTypes);
		if (method != null) {
			return method;
		} else {
			return parents.stream().map(intf -> intf.findMethod(name, paramTypes)).filter(m -> m != null).findAny().orElse(null);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evdelin.bcp.biz.BizInterface#getMethodByName(java.lang.String)
	 */
	@Override
	public BizMethod getMethodByName(String name) throws BizMethodNotFoundException, NonUniqueMethodException {
		Assert.notNull(name, "'name' of method must not be null");

		// 计算过程：寻找接口自身与直接parent
		// 有就返回
		// 没有就遍历跟parent

		BizMethod bizMethod = null;

		List<BizInterface> list = new ArrayList<>();
		list.add(this);

		for (int i = 0; i < list.size(); i++) {
			BizInterface bizIntf = list.get(i);

			List<? extends BizMethod> declared = bizIntf.getDeclaredMethodsByName(name);
			if (declared.size() > 1) {
				throw new NonUniqueMethodException(name, declared);
			}
			BizMethod m = declared.isEmpty() ? null : declared.get(0);
			if (m != null) {
				bizMethod = m;
				break;
			}

			List<? extends BizInterface> pl = bizIntf.getParents();
			// contains uses equals, so an ancestor reached through two paths is queued once.
			pl.stream().filter(p -> !list.contains(p)).forEach(parent -> list.add(parent));
		}

		if (bizMethod == null) {
			throw new BizMethodNotFoundException(name);
		}
		return bizMethod;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evdelin.bcp.biz.BizInterface#getMethodsByName(java.lang.String)
	 */
	@Override
	public List<? extends BizMethod> getMethodsByName(String name) {
		Assert.notNull(name, "'name' of method must not be null");

		// Gathers every method of this name across the whole graph. The first method found for
		// each description wins, so a closer redeclaration hides a parent's identical signature.
		// Results are sorted by description for a stable order.
		Map<String, BizMethod> methods = new HashMap<>();
		List<BizInterface> list = new ArrayList<>();
		list.add(this);

		for (int i = 0; i < list.size(); i++) {
			BizInterface bizIntf = list.get(i);

			List<? extends BizMethod> l = bizIntf.getDeclaredMethods();
			l.stream().filter(m -> m.getName().equals(name) && !methods.containsKey(m.getDescription())).forEach(m -> methods.put(m.getDescription(), m));

			List<? extends BizInterface> pl = bizIntf.getParents();
			pl.stream().filter(p -> !list.contains(p)).forEach(parent -> list.add(parent));
		}

		List<BizMethod> methodsList = new ArrayList<>(methods.values());
		Collections.sort(methodsList, (o1, o2) -> o1.getDescription().compareTo(o2.getDescription()));
		return methodsList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evdelin.bcp.biz.BizInterface#getMethods()
	 */
	@Override
	public List<? extends BizMethod> getMethods() {
		// Same walk as getMethodsByName without the name filter, so each distinct signature in the
		// graph appears once.
		Map<String, BizMethod> methods = new HashMap<>();
		List<BizInterface> list = new ArrayList<>();
		list.add(this);
		for (int i = 0; i < list.size(); i++) {
			BizInterface bizIntf = list.get(i);

			List<? extends BizMethod> l = bizIntf.getDeclaredMethods();
			l.stream().filter(m -> !methods.containsKey(m.getDescription())).forEach(m -> methods.put(m.getDescription(), m));

			List<? extends BizInterface> pl = bizIntf.getParents();
			pl.stream().filter(p -> !list.contains(p)).forEach(parent -> list.add(parent));
		}

		List<BizMethod> methodsList = new ArrayList<>(methods.values());
		Collections.sort(methodsList, (o1, o2) -> o1.getDescription().compareTo(o2.getDescription()));
		return methodsList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evdelin.bcp.biz.BizInterface#getDeclaredMethod(java.lang.String,
	 * java.lang.Class<?>[])
	 */
	@Override
	public BizMethod getDeclaredMethod(String name, Class<?>... paramTypes) throws BizMethodNotFoundException {
		Assert.notNull(name, "'name' of method must not be null");

		// A match needs the method's description to equal the one generated from these arguments;
		// assignable parameter types do not match.
		String desc = BizUtils.generateMethodDescription(name, paramTypes);
		return declaredMethods.stream().filter(m -> m.getDescription().equals(desc)).findAny()
				.orElseThrow(() -> new BizMethodNotFoundException(name, paramTypes));
	}

	@Override
	public BizMethod findDeclaredMethod(String name, Class<?>... paramTypes) {
		Assert.notNull(name, "'name' of method must not be null");

		String desc = BizUtils.generateMethodDescription(name, paramTypes);
		return declaredMethods.stream().filter(m -> m.getDescription().equals(desc)).findAny().orElse(null);
	}

	@Override
	public BizMethod getDeclaredMethodByName(String name) throws BizMethodNotFoundException, NonUniqueMethodException {
		Assert.notNull(name, "'name' of method must not be null");

		// Zero matches throw BizMethodNotFoundException, and two or more throw
		// NonUniqueMethodException.
		List<? extends BizMethod> declared = getDeclaredMethodsByName(name);
		if (declared.size() > 1) {
			throw new NonUniqueMethodException(name, declared);
		}
		return declared.stream().findAny().orElseThrow(() -> new BizMethodNotFoundException(name));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evdelin.bcp.biz.BizInterface#getDeclaredMethodsByName(java.lang.
	 * String)
	 */
	@Override
	public List<? extends BizMethod> getDeclaredMethodsByName(String name) {
		Assert.notNull(name, "'name' of method must not be null");

		// Returns a new modifiable list, unlike getDeclaredMethods, which returns an unmodifiable
		// view.
		return declaredMethods.stream().filter(m -> m.getName().equals(name)).collect(Collectors.toList());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evdelin.bcp.biz.BizInterface#getDeclaredMethods()
	 */
	@Override
	public List<? extends BizMethod> getDeclaredMethods() {
		return Collections.unmodifiableList(declaredMethods);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Based only on intfClz, matching equals, so two descriptions built for the same class act
		// as one key in BizHierarchy's service map.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((intfClz == null) ? 0 : intfClz.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		BizInterfaceImpl other = (BizInterfaceImpl) obj;
		if (intfClz == null) {
			if (other.intfClz != null) {
				return false;
			}
		} else if (!intfClz.equals(other.intfClz)) {
			return false;
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new StringBuilder("BizInterface [name=").append(name).append(", intfClz=").append(intfClz).append("]").toString();
	}

}
