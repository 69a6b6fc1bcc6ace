/*
 * Models array types as KClass instances whose name is the component name plus "[]" and whose
 * component is kept in the inherited componentType Optional. Constructors build the component from
 * a KClass, from a KClass with a dimension count, or by stripping the trailing "[]" from a name
 * and resolving the rest through a BeanFactory or a TypeLoader. Arrays report as collections with
 * no parent or attributes, create KernelArray instances, and compare by component type for both
 * equality and assignability.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.ObjectParser;
import com.evdelin.bcp.type.TypeDetector;
import com.evdelin.bcp.type.TypeLoader;
import com.evdelin.bcp.type.Types;
import com.evdelin.bcp.type.support.CachedObjectCreator;
import com.evdelin.bcp.type.support.KernelArray;
import com.evdelin.nlib.utils.StringUtils;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.util.Assert;

/**
 * Array type; its name is the component type name followed by "[]".
 */
public class ArrayImpl extends DefaultKClass{
		

	protected ArrayImpl() {
		super();
	}

	public ArrayImpl(KClass componentType) {
		super();
		Assert.notNull(componentType, "'componentType' must not be null");
		this.componentType = Optional.of(componentType);
		this.name = componentType.getName()+"[]";
	}
	
	public ArrayImpl(KClass componentType, int dimension) {
		super();
		Assert.notNull(componentType, "'componentType' must not be null");
		if(dimension<1) {
			throw new IllegalArgumentException("Demension is "+dimension+", which must be at least 1.");
		}
		// Dimensions nest recursively. For a component named X and dimension 3, the recursion
		// builds X[] at dimension 1 and X[][] at dimension 2, and this instance gets component
		// X[][] and name X[][][].
		if(dimension>1) {
			KClass lowerDimension = new ArrayImpl(componentType,dimension-1);
			this.componentType = Optional.of(lowerDimension);
			this.name = lowerDimension.getName()+"[]";
		}else {
			this.componentType = Optional.of(componentType);
			this.name = componentType.getName()+"[]";
		}
	}
	
	public ArrayImpl(BeanFactory beanFactory, String name) {
		super();
		Assert.notNull(beanFactory, "'beanFactory' must not be null");
		Assert.notNull(name, "'name' must not be null");
		if(!name.endsWith("[]")) {
			throw new IllegalArgumentException("Illegal array: "+name);
		}
		// Only the last "[]" is stripped, so "a[][]" gives component name "a[]", which is resolved
		// by name. A bare "[]" leaves an empty component name, and the component falls back to
		// Types.ANY.
		String componentName = name.substring(0,name.length()-"[]".length());
		if(StringUtils.isEmpty(componentName)) {
			this.componentType = Optional.of(Types.ANY);
		}else {
			this.componentType = Optional.of(Types.getClass(componentName,beanFactory));
		}
		this.name = name;
	}
	
	public ArrayImpl(TypeLoader typeLoader, String name) {
		super();
		Assert.notNull(typeLoader, "'typeLoader' must not be null");
		Assert.notNull(name, "'name' must not be null");
		if(!name.endsWith("[]")) {
			throw new IllegalArgumentException("Illegal array: "+name);
		}
		// Same stripping and fallback as the BeanFactory constructor, but the component is
		// resolved through the type loader.
		String componentName = name.substring(0,name.length()-"[]".length());
		if(StringUtils.isEmpty(componentName)) {
			this.componentType = Optional.of(Types.ANY);
		}else {
			this.componentType = Optional.of(Types.loadClass(componentName,typeLoader));
		}
		this.name = name;
	}
	
	@Override
	public final boolean isMap() {
		return false;
	}
	
	@Override
	public boolean isCollection() {
		return true;
	}

	@Override
	public boolean isArray() {
		return true;
	}

	/**
	 * An array has no parent under any name.
	 */
	@Override
	public Optional<KClass> getOptionalParent(String name) {
		return Optional.empty();
	}


	@Override
	public List<Attribute> getAttributes() {
		return EMPTY_ATTR_LIST;
	}

	@Override
	public List<? extends Attribute> getDeclaredAttributes() {
		return EMPTY_ATTR_LIST;
	}


	@Override
	public Optional<Attribute> getOptionalDeclaredAttribute(String attrName) {
		return Optional.empty();
	}

	@Override
	public Optional<Attribute> getOptionalDeclaredAttribute(UUID attrId) {
		return Optional.empty();
	}

	/**
	 * Creates a new empty array instance.
	 * 
	 * @return empty instance
	 */
	@Override
	public KObject newInstance() {
		return new KernelArray(this);
		
	}

	/**
	 * Delegates with a null parser, and that null is passed on to CachedObjectCreator.getCreator.
	 */
	@Override
	public KObject newInstance(Object value) {
		return newInstance(value, null);
	}

	@Override
	public KObject newInstance(Object value, ObjectParser parser) {
		// The value is loaded into a fresh KernelArray using the creator picked for the given
		// parser.
		KernelArray obj  = new KernelArray(this);
		obj.set(value, CachedObjectCreator.getCreator(parser) );
		return obj;
	}

	@Override
	public boolean isAssignableFrom(KClass type) {
	      if(type==null) {
	    	  throw new NullPointerException("Argument 'type' is null.");
	      }
	      if(this.equals(type)) {
	    	  return true;
	      }
	      // The null type is assignable to every array type.
	      if(type.isNull()) {
	    	  return true;
	      }
	      
	      if(!type.isArray()) {
	    	  return false;
	      }
	      // Assignability is covariant: X[] accepts Y[] when X accepts Y, and this check recurses
	      // through nested dimensions. It relies on both component Optionals being present.
	      return this.getComponentType().get().isAssignableFrom(type.getComponentType().get());
	}

	@Override
	public <TInput, TOutput> TOutput detect(TypeDetector<TInput, TOutput> detector, TInput input) {
		return detector.inArray(this, input);
	}


	/**
	 * Any KClass that reports isArray, whatever its implementation, is equal to this one when the
	 * component Optionals are equal; names are not compared.
	 */
	@Override
	public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if(!(obj instanceof KClass)) {
        	return false;
        }
        KClass clz = (KClass) obj;
        if(!clz.isArray()) {
        	return false;
        }

		return this.componentType.equals(clz.getComponentType());
	}
}
