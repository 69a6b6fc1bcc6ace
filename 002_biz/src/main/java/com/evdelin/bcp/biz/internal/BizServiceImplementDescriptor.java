/*
 * Analyses a class annotated with BizServiceImplement: it resolves the data type named in the
 * annotation, links to the descriptor of an annotated superclass, and collects the business
 * interfaces the class reaches. Superclass and interface descriptors are taken from the shared
 * BizCache or created and added to it, so building one descriptor can recursively build and cache
 * its ancestors. The collected interfaces yield a sorted list of interface names and a sorted,
 * de-duplicated list of methods keyed by method description. The lists are fixed at construction
 * and stored as read-only views.
 */
package com.evdelin.bcp.biz.internal;

import com.evdelin.bcp.biz.BizDefinitionException;
import com.evdelin.bcp.biz.BizInterface;
import com.evdelin.bcp.biz.BizMethod;
import com.evdelin.bcp.biz.BizServiceImplement;
import com.evdelin.bcp.type.support.TypeDescriptor;
import com.evdelin.nlib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.core.annotation.AnnotationAttributes;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.Assert;

public class BizServiceImplementDescriptor {
	
	public static boolean isBizServiceImplement(final Class<?> clz) {
		// Decides, via Class.isAnnotationPresent, whether an uncached superclass gets a descriptor
		// of its own.
		return clz.isAnnotationPresent(BizServiceImplement.class);
	}
	
	private final Class<?> implClz;
	private final BizServiceImplement implAnno;
	private final TypeDescriptor type;
	private final BizServiceImplementDescriptor parent;
	private final List<BizInterfaceImpl> declaredInterfaces;
	/**
	 * Parent-class interfaces first, then directly declared ones, then their interface ancestors
	 * appended breadth-first.
	 */
	private final List<BizInterfaceImpl> interfaces;
	private final List<String> interfaceNames;
	private final List<BizMethod> methods;

	public BizServiceImplementDescriptor(final Class<?> implClz) {
		this(implClz, null);
	}
	
	public BizServiceImplementDescriptor(final Class<?> implClz, final BeanFactory beanFactory) {
		Assert.notNull(implClz, "'implClz' must not be null");
		this.implClz = implClz;
		implAnno = implClz.getAnnotation(BizServiceImplement.class);
		// Fails with Spring's IllegalArgumentException, naming the class, when the annotation is
		// absent.
		Assert.notNull(implAnno, new StringBuilder("Class '").append(implClz.getName()).append("' must be annotated by 'BizServiceImplement'").toString());
		
		final AnnotationAttributes attributes = AnnotationUtils.getAnnotationAttributes(implClz, implAnno);
		final Class<?> dataType = attributes.getClass("dataType");
		final String dataTypeName = attributes.getString("dataTypeName");
		// A non-empty dataTypeName wins over dataType; a dataType of null or Void.class counts as
		// unset, so one of the two must be given.
		if(StringUtils.isNotEmpty(dataTypeName)) {
			this.type = new TypeDescriptor(dataTypeName, beanFactory);
		}else if(dataType == null || dataType == Void.class) {
			throw new BizDefinitionException(new StringBuilder("Either 'dataTypeName' or 'dataType' should be specified in annotation 'BizServiceImplement' of class '").append(implClz.getName()).append("'").toString());
		}else {
			this.type = new TypeDescriptor(dataType, beanFactory);
		}
		
		final BizCache cache = BizCache.INSTANCE;
		final Class<?> superclass = implClz.getSuperclass();
		if(superclass != null){
			BizServiceImplementDescriptor superDesc = cache.getImpl(superclass);
			// A superclass that lacks the annotation and is not already cached gets no descriptor,
			// so the parent chain stops there even if a class further up is annotated.
			if(superDesc == null && isBizServiceImplement(superclass)) {
				superDesc = new BizServiceImplementDescriptor(superclass, beanFactory);
				cache.add(superDesc);
			}
			this.parent = superDesc;
		} else {
			this.parent = null;
		}
		
		final List<BizInterfaceImpl> declaredInterfaces = new ArrayList<>();
		// Only interfaces named directly on this class; inherited ones arrive through the parent
		// and through the interface parents walked below.
		final Class<?>[] intfs = implClz.getInterfaces();
		for(int i = 0; i < intfs.length; i++){
			BizInterfaceImpl bizIntf = cache.getIntf(intfs[i]);
			if(bizIntf == null) {
				// Interfaces that are neither cached nor business interfaces are skipped.
				if(BizInterfaceImpl.isBizServiceInterface(intfs[i])){
					bizIntf = new BizInterfaceImpl(intfs[i]);
					cache.add(bizIntf);
					declaredInterfaces.add(bizIntf);
				}
			}else {
				declaredInterfaces.add(bizIntf);
			}
		}
		this.declaredInterfaces = Collections.unmodifiableList(declaredInterfaces);
		
		final Map<String, BizMethod> methodMap = new HashMap<>();
		final Set<String> names = new HashSet<>();
		final List<BizInterfaceImpl> interfaces = new ArrayList<>();
		if(parent != null) {
			parent.getInterfaces().stream().filter(p -> !interfaces.contains(p)).forEach(item -> interfaces.add(item));
		}
		interfaces.addAll(declaredInterfaces);
		// The bound is re-read on each pass, so parents appended inside the loop are visited too.
		// This gives a breadth-first walk in which the contains check stops a parent already
		// listed from being added again.
		for(int i = 0; i < interfaces.size(); i++){
			final BizInterface bizIntf = interfaces.get(i);
			names.add(bizIntf.getName());
			final List<? extends BizMethod> l = bizIntf.getDeclaredMethods();
			// The first interface in the list that declares a description wins. If a parent-class
			// interface and a declared interface both declare save(String), the parent-class one
			// is kept because it comes earlier.
			l.stream().filter(m -> !methodMap.containsKey(m.getDescription())).forEach(m -> methodMap.put(m.getDescription(), m));
			final List<? extends BizInterface> pl = bizIntf.getParents();
			// Parents must be BizInterfaceImpl instances; otherwise the cast throws
			// ClassCastException.
			pl.stream().filter(p -> !interfaces.contains(p)).map(item -> BizInterfaceImpl.class.cast(item)).forEach(item -> interfaces.add(item));
		}
		this.interfaces = Collections.unmodifiableList(interfaces);
		
		// The set collapses interfaces that share a name before sorting.
		final List<String> interfaceNames = new ArrayList<>(names);
		Collections.sort(interfaceNames);
		this.interfaceNames = Collections.unmodifiableList(interfaceNames);
		
		final List<BizMethod> methods = new ArrayList<>(methodMap.values());
		Collections.sort(methods, (o1, o2) -> o1.getDescription().compareTo(o2.getDescription()));
		this.methods = Collections.unmodifiableList(methods);
	}
	
	public Class<?> getImplClz() {
		return implClz;
	}

	public TypeDescriptor getType() {
		return type;
	}

	public BizServiceImplementDescriptor getParent() {
		return parent;
	}

	public List<BizInterfaceImpl> getDeclaredInterfaces() {
		return declaredInterfaces;
	}

	public List<BizInterfaceImpl> getInterfaces() {
		return interfaces;
	}

	public List<BizMethod> getMethods() {
		return methods;
	}
	
	public boolean containsInterface(final BizInterface bizIntf) {
		Assert.notNull(bizIntf, "'bizIntf' must not be null");
		// Tests the Java type hierarchy of implClz, so it can answer true for an interface missing
		// from the collected list, unlike the name-based check below.
		return bizIntf.getInterfaceClass().isAssignableFrom(implClz);
	}

	public boolean containsInterface(final Class<?> intfClz) {
		Assert.notNull(intfClz, "'intfClz' must not be null");
		return intfClz.isAssignableFrom(implClz);
	}

	public List<String> getInterfaceNames() {
		return interfaceNames;
	}

	public boolean containsInterface(final String intfName) {
		Assert.notNull(intfName, "'intfName' must not be null");
		// Only the names collected during construction are consulted.
		return this.interfaceNames.contains(intfName);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Identity is annotation, class and data type together; the parent and the collected lists
		// are ignored.
		result = prime * result + ((implAnno == null) ? 0 : implAnno.hashCode());
		result = prime * result + ((implClz == null) ? 0 : implClz.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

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
		BizServiceImplementDescriptor other = (BizServiceImplementDescriptor) obj;
		if (implAnno == null) {
			if (other.implAnno != null) {
				return false;
			}
		} else if (!implAnno.equals(other.implAnno)) {
			return false;
		}
		if (implClz == null) {
			if (other.implClz != null) {
				return false;
			}
		} else if (!implClz.equals(other.implClz)) {
			return false;
		}
		if (type == null) {
			if (other.type != null) {
				return false;
			}
		} else if (!type.equals(other.type)) {
			return false;
		}
		return true;
	}
	
	@Override
	public String toString() {
		return new StringBuilder("BizServiceImplementDescriptor [implClz=").append(implClz).append(", type=").append(type.getName()).append("]").toString();
	}

}
