/*
 * Describes a set type whose elements share one component type, named by appending "{}" to the
 * component's name. An instance is built from a component type, optionally nested to a given
 * depth, or parsed from a name that is resolved through a bean factory or a type loader. A set has
 * no parent and no attributes, and it is never a map. New values are KernelSet objects, and detect
 * hands the type to the detector's set branch. Assignability and equality both recurse into the
 * component types.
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
import com.evdelin.bcp.type.support.KernelSet;
import com.evdelin.nlib.utils.StringUtils;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.util.Assert;

public class SetImpl extends DefaultKClass {
	
	protected SetImpl() {}
	
	public SetImpl(KClass componentType) {
		Assert.notNull(componentType, "'componentType' must not be null");
		this.componentType = Optional.of(componentType);
		this.name = componentType.getName() + "{}";
	}
	
	/**
	 * Nests one set per dimension. For component T and dimension 3, the component becomes the set
	 * T{}{} and the name becomes T{}{}{}. Dimension 1 behaves like the one-argument constructor,
	 * and anything below 1 throws.
	 */
	public SetImpl(KClass componentType, int dimension) {
		Assert.notNull(componentType, "'componentType' must not be null");
		if(dimension < 1) {
			throw new IllegalArgumentException(new StringBuilder("Demension is ").append(dimension).append(", which must be at least 1.").toString());
		}
		
		if(dimension > 1) {
			this.componentType = Optional.of(new SetImpl(componentType, dimension - 1));
			this.name = this.componentType.get().getName() + "{}";
		} else {
			this.componentType = Optional.of(componentType);
			this.name = componentType.getName() + "{}";
		}
	}
	
	public SetImpl(final BeanFactory beanFactory, final String name) {
		Assert.notNull(beanFactory, "'beanFactory' must not be null");
		Assert.notNull(name, "'name' must not be null");
		
		if(!name.endsWith("{}")) {
			throw new IllegalArgumentException(new StringBuilder("Illegal array: ").append(name).toString());
		}
		// Strips only the last "{}". So "X{}{}" resolves the component name "X{}", and a bare "{}"
		// leaves an empty component name that maps to Types.ANY.
		String componentName = name.substring(0, name.length() - "{}".length()); 
		if(StringUtils.isEmpty(componentName)) {
			this.componentType = Optional.of(Types.ANY);
		} else {
			this.componentType = Optional.of(Types.getClass(componentName, beanFactory));
		}
		
		this.name = name;
	}
	
	/**
	 * Parses the name the same way as the bean-factory constructor, but resolves component names
	 * through the type loader.
	 */
	public SetImpl(final TypeLoader typeLoader, final String name) {
		Assert.notNull(typeLoader, "'typeLoader' must not be null");
		Assert.notNull(name, "'name' must not be null");
		
		if(!name.endsWith("{}")) {
			throw new IllegalArgumentException(new StringBuilder("Illegal array: ").append(name).toString());
		}
		String componentName = name.substring(0, name.length() - "{}".length());
		if(StringUtils.isEmpty(componentName)) {
			this.componentType = Optional.of(Types.ANY);
		} else {
			this.componentType = Optional.of(Types.loadClass(componentName, typeLoader));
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
	public boolean isSet() {
		return true;
	}

	@Override
	public Optional<KClass> getOptionalParent(final String name) {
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
	public Optional<Attribute> getOptionalDeclaredAttribute(final String attrName) {
		return Optional.empty();
	}

	@Override
	public Optional<Attribute> getOptionalDeclaredAttribute(final UUID attrId) {
		return Optional.empty();
	}

	@Override
	public KObject newInstance() {
		return new KernelSet(this);
	}

	@Override
	public KObject newInstance(final Object value) {
		// The null parser is passed on to CachedObjectCreator.getCreator.
		return newInstance(value, null);
	}

	@Override
	public KObject newInstance(final Object value, final ObjectParser parser) {
		KernelSet obj = new KernelSet(this);
		obj.set(value, CachedObjectCreator.getCreator(parser));
		return obj;
	}

	@Override
	public boolean isAssignableFrom(final KClass type) {
		if(type == null) {
			throw new NullPointerException("Argument 'type' is null.");
		}
		
		// Equal types and the null type are accepted first; after that, only set types can match.
		if(this.equals(type) || type.isNull()) {
			return true;
		}
		if(!type.isSet()) {
			return false;
		}
		// Checks element-wise: T{} accepts S{} exactly when T accepts S, recursing through nested
		// sets. The other set must have a component type, because get() throws on an empty
		// Optional.
		return getComponentType().get().isAssignableFrom(type.getComponentType().get());
	}

	@Override
	public <TInput, TOutput> TOutput detect(final TypeDetector<TInput, TOutput> detector, final TInput input) {
		return detector.inSet(this, input);
	}

	@Override
	public boolean equals(final Object obj) {
		if(this == obj) {
			return true;
		}
		if(!(obj instanceof KClass)) {
			return false;
		}
		KClass clz = (KClass)obj;
		// Matches any KClass that reports isSet and has an equal component Optional, not only
		// SetImpl; names are not compared.
		if(!clz.isSet()) {
			return false;
		}
		return componentType.equals(clz.getComponentType());
	}

}
