/*
 * Serves as the base for types with no inner structure: no parents, no attributes, no component
 * type, and not a map. Creating an instance with no value returns the shared null object. Creating
 * one from a value wraps the value through KObjects and keeps the result only if this type accepts
 * it or it is a null object.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.KObjects;
import com.evdelin.bcp.type.ObjectParser;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

public abstract class AbstractBaseType extends DefaultKClass {
	public AbstractBaseType() {
		super();
	}
	
	protected AbstractBaseType(String name) {
		super(name);
	}

	public AbstractBaseType(String name, String title, String description) {
		super(name, title, description);
	}

	@Override
	public boolean isMap() {
		return false;
	}

	@Override
	public Optional<KClass> getComponentType() {
		return Optional.empty();
	}

	@Override
	public List<KClass> getParents() {
		return EMPTY_TYPE_LIST;
	}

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
	
// new instance
	@Override
	public KObject newInstance() {
		// No object is built here; the shared null object stands in for an empty value of this
		// type.
		return NULL;
	}

	@Override
	public KObject newInstance(Object value) {
		// The wrapper kind is chosen by KObjects from the value, not by this type, so the result
		// is checked against this type afterwards.
		KObject obj = KObjects.of(value);
		// If isInstance rejects null objects, as the version in AbstractType does, the isNull test
		// is what still lets a null-valued wrapper through.
		if (!this.isInstance(obj)
				&& !obj.isNull())
			throw new IllegalArgumentException("Unsupported value: " + value);
		return obj;
	}

	@Override
	public KObject newInstance(Object value, ObjectParser parser) {
		// Works like the single-argument form, except that the parser is passed on to KObjects for
		// building the wrapper.
		KObject obj = KObjects.of(value, parser);
		if (!this.isInstance(obj)
				&& !obj.isNull())
			throw new IllegalArgumentException("Unsupported value: " + value);
		return obj;
	}
}
