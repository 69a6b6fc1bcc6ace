/*
 * Pairs a constraint annotation type with a validator instance, built from the class name stored
 * under the "value" attribute of its bcp.type.Constraint meta-annotation. One constructor reads
 * that attribute through the KAnnotation API, the other from the raw annotation map of a
 * DefaultKAnnotation's metadata model. Equality and hashing use only the annotation type, so two
 * definitions for the same annotation are equal even when they hold separate validator instances.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.TypeRuntimeException;
import com.evdelin.bcp.type.Types;
import com.evdelin.bcp.type.constraint.ConstraintValidator;

import java.util.Map;

import org.springframework.util.Assert;
import org.springframework.util.ClassUtils;

public class ConstraintDefinition {
	public static final String ATTR_VALIDATOR = "value";
	
	private final KAnnotation constraintType;
	
	/**
	 * Transient, so Java serialization does not carry the validator. It is built once, in the
	 * constructor.
	 */
	private final transient ConstraintValidator validator;
	
	public ConstraintDefinition(KAnnotation constraintType) {
		super();
		Assert.notNull(constraintType, "'constraintType' must not be null");
		this.constraintType = constraintType;
		// Optional.get throws NoSuchElementException when the annotation lacks the constraint
		// meta-annotation.
		KObject constraintBase = constraintType.getAnnotation(Types.getAnnotationConstraint()).get();
		String clzName = constraintBase.getString(ATTR_VALIDATOR);
		validator = createValidator(clzName);
	}
	
	public ConstraintDefinition(DefaultKAnnotation constraintType) {
		super();
		Assert.notNull(constraintType, "'constraintType' must not be null");
		this.constraintType = constraintType;
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>)constraintType.getMetadataModel().getAnnotations().get("bcp.type.Constraint");
		if(map == null) {
			throw new IllegalStateException("Annotation '"+constraintType.getName()+"' must be annotated by '"+"bcp.type.Constraint"+"'");
		}
		
		Object value = map.get(ATTR_VALIDATOR);
		// A non-string value, including a missing key that yields null, raises
		// IllegalStateException.
		if(value instanceof String) {
			String clzName = (String)map.get(ATTR_VALIDATOR);
			validator = createValidator(clzName);
		}else {
			throw new IllegalStateException("Value of annotation validator must be null: "+constraintType.getName());
		}
		
	}
	
	/**
	 * Loads the class by name through Spring's default class loader, creates it through its
	 * no-argument constructor, and requires it to implement ConstraintValidator. Each failing step
	 * throws TypeRuntimeException naming the class.
	 */
	private ConstraintValidator createValidator(String clzName) {
		ClassLoader cl = ClassUtils.getDefaultClassLoader();
		Assert.notNull(cl, "Falied to get ClassLoader");
		Class<?> clz=null;
		Object obj = null;
		try {
			clz = cl.loadClass(clzName);
		} catch (ClassNotFoundException e) {
			throw new TypeRuntimeException("Failed to load constraint validator class:"+clzName,e);
		}
		try {
			// Requires a no-argument constructor; a missing one, an abstract class or a
			// constructor that throws all end in the catch below.
			obj = clz.getDeclaredConstructor().newInstance();
		}catch(Exception e) {
			throw new TypeRuntimeException("Failed to create constraint validator:"+clzName,e);
		}
		if(obj instanceof ConstraintValidator) {
			return (ConstraintValidator)obj;
			
		}else {
			throw new TypeRuntimeException("Constraint validator class "+clzName+" must implements "+ConstraintValidator.class);
		}
	}

	public KAnnotation getConstraintType() {
		return constraintType;
	}

	public ConstraintValidator getValidator() {
		return validator;
	}

	public String getName() {
		return constraintType.getName();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((constraintType == null) ? 0 : constraintType.hashCode());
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
		ConstraintDefinition other = (ConstraintDefinition) obj;
		if (constraintType == null) {
			if (other.constraintType != null) {
				return false;
			}
		} else if (!constraintType.equals(other.constraintType)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "ConstraintDefinition [name=" + getName() + "]";
	}

	
}
