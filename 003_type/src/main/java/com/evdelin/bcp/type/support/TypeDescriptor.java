package com.evdelin.bcp.type.support;

import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObjects;
import com.evdelin.bcp.type.TypeNotFoundException;
import com.evdelin.bcp.type.TypeRuntimeException;
import com.evdelin.bcp.type.Types;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.lang.Nullable;
import org.springframework.util.Assert;
import org.springframework.util.ClassUtils;

/**
 * Type descriptor
 */
public class TypeDescriptor {
	/**
	 * Every constructor leaves at least one of kclz and jclz non-null; getName() relies on this.
	 */
	private final KClass kclz;
	private final Class<?> jclz;

	/**
	 * Constructor
	 * @param kclz AK class
	 */
	public TypeDescriptor(KClass kclz) {
		Assert.notNull(kclz, "'kclz' must not be null");
		this.kclz = kclz;
		this.jclz = kclz.getJavaType();
	}
	
	/**
	 * Constructor
	 * @param jclz Java class
	 */
	public TypeDescriptor(Class<?> jclz) {
		this(jclz, null);
	}

	/**
	 * Constructor
	 * @param jclz Java class
	 */
	public TypeDescriptor(Class<?> jclz, @Nullable BeanFactory beanFactory) {
		Assert.notNull(jclz, "'jclz' must not be null");
		this.jclz = jclz;
		KClass kclazz = null;
		try {
			if(beanFactory != null) {
				kclazz = Types.loadClass(jclz.getName(), new DefaultTypeLoader(beanFactory));
			} else {
				kclazz = Types.loadClass(jclz.getName());
			}
		} catch(TypeNotFoundException e) {
			kclazz = null;
		}
		// The KClass is kept only if its Java type is exactly jclz; otherwise the descriptor stays
		// Java-only.
		if(kclazz != null && kclazz.getJavaType() == jclz) {
			 kclz = kclazz;
		} else {
			kclz = null;
		}
	}
	
	/**
	 * Constructor
	 * @param className Class name
	 */
	public TypeDescriptor(String className) {
		this(className, null);
	}

	/**
	 * Constructor
	 * @param className Class name
	 */
	public TypeDescriptor (String className, @Nullable BeanFactory beanFactory) {
		Assert.notNull(className, "'className' must not be null");
		KClass kclazz = null;
		try {
			if(beanFactory != null) {
				kclazz = Types.loadClass(className, new DefaultTypeLoader(beanFactory));
			} else {
				kclazz = Types.loadClass(className);
			}
		} catch(TypeNotFoundException e) {
			kclazz = null;
		}
		kclz = kclazz;
		
		Class<?> jclazz = null;
		// When a KClass is found, jclz is taken from it and the name is not loaded as a Java
		// class, so jclz may still be null.
		if(kclz != null) {
			jclazz = kclz.getJavaType();
		} else {
			try {
				// A null class loader makes ClassUtils use its default loader.
				jclazz = ClassUtils.forName(className, null);
			} catch(ClassNotFoundException | LinkageError e) {
				jclazz = null;
			}
		}
		jclz = jclazz;
		if(kclz == null && jclz == null) {
			throw new TypeRuntimeException("Either KClass or Java class not found: "+className);
		}
	}

	/**
	 * Constructor
	 * @param kclz AK class
	 * @param jclz Java class
	 */
	public TypeDescriptor(KClass kclz, Class<?> jclz) {
		Assert.isTrue(kclz != null || jclz != null, "One of argument 'kclz' or 'jclz' must not be null");
		this.kclz = kclz;
		this.jclz = jclz;
	}

	/**
	 * Get the name
	 * @return Name
	 */
	public String getName() {
		return kclz != null ? kclz.getName() : jclz.getName();
	}
	
	/**
	 * Get AK class
	 * @return AK class
	 */
	public KClass getKclz() {
		return kclz;
	}

	/**
	 * Get Java class
	 * @return Java class
	 */
	public Class<?> getJclz() {
		return jclz;
	}

	/**
	 * Is AK class type
	 * @return true if AK class type
	 */
	public boolean isKClassType() {
		if(kclz != null) {
			return true;
		}
		return false;
	}

	/**
	 * Is Java class type
	 * @return true if Java class type
	 */
	public boolean isJClassType() {
		if(jclz != null) {
			return true;
		}
		return false;
	}

	public List<TypeDescriptor> getParents() {
		List<TypeDescriptor> parents = new ArrayList<>();
		if(isKClassType()) {
			// KClass parents are wrapped as KClass descriptors. A Java-only descriptor lists only
			// its direct superclass, not interfaces, and java.lang.Object gives an empty list.
			kclz.getParents().stream().map(TypeDescriptor::new).forEach(descriptor -> parents.add(descriptor));
		} else {
			Class<?> superclass = jclz.getSuperclass();
			if(superclass != null) {
				parents.add(new TypeDescriptor(superclass));
			}
		}
		return parents;
	}

	/**
	 * Check if given type is assignable to this type
	 * @param type Type descriptor
	 * @return true if assignable
	 */
	public boolean isAssignableFrom(TypeDescriptor type) {
		Assert.notNull(type, "'type' must not be null");
		// A KClass descriptor accepts only descriptors that have a KClass. A Java-only descriptor
		// compares Java classes with any descriptor that has one.
		if(isKClassType()) {
			if(type.isKClassType()) {
				return getKclz().isAssignableFrom(type.getKclz());
			}
		} else {
			if(type.isJClassType()) {
				return getJclz().isAssignableFrom(type.getJclz());
			}
		}
		return false;
	}
	
	/**
	 * Check if given object is of this type
	 * @param obj given object
	 * @return true if it is instance
	 */
	public boolean isInstance(Object obj) {
		if(obj == null) {
			return false;
		}
		if (isKClassType()) {
			// Any failure to wrap obj as a KObject counts as not an instance.
			try {
				return kclz.isInstance(KObjects.of(obj));
			} catch (Exception e) {
				return false;
			}
		} else {
			return jclz.isInstance(obj);
		}
	}

	/**
	 * hashCode and equals both use jclz and kclz, so two descriptors are equal only when both
	 * fields match, including null.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((jclz == null) ? 0 : jclz.hashCode());
		result = prime * result + ((kclz == null) ? 0 : kclz.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TypeDescriptor other = (TypeDescriptor) obj;
		if (jclz == null) {
			if (other.jclz != null)
				return false;
		} else if (!jclz.equals(other.jclz))
			return false;
		if (kclz == null) {
			if (other.kclz != null)
				return false;
		} else if (!kclz.equals(other.kclz))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "Type [name=" + getName() + ", isKClassType=" + isKClassType() + ", isJClassType=" + isJClassType()
				+ "]";
	}
	
}
