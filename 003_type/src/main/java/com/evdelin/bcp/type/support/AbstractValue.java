/*
 * Base for scalar values. The constructor unwraps a ReadableValue and passes the raw object to the
 * subclass's internalSet. toObject and mapTo convert outward. equals decides only on null state
 * and type and leaves the value comparison to subclasses.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.ReadableValue;
import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.TypeCastException;

import org.springframework.util.Assert;

public abstract class AbstractValue extends AbstractKObject {			
	
		
	public AbstractValue(KClass type) {
		super(type);		
	}
	
	public AbstractValue(KClass type, Object value) {
		super(type);
		// Unwrapping makes a value built from another value store that value's raw object, not the
		// wrapper itself.
		Object val = value;		
		if(value instanceof ReadableValue) {
			ReadableValue rv = (ReadableValue) value;
			val = rv.getObject();		
		}		
		// This runs while the superclass is being constructed, so any subclass field written in
		// internalSet must have no initializer, or the initializer would overwrite it afterward.
		internalSet(val);
	}

	@Override
	public <T> T toObject(Class<T> clazz) throws ValueConvertException {
		Assert.notNull(clazz, "'clazz' must not be null");				
		// True when clazz is KObject or one of its supertypes, so toObject(Object.class) returns
		// this value itself rather than its raw content.
		if(clazz.isAssignableFrom(KObject.class)) return (T) this;
		return getValue(clazz);		
	}
		
	
	@Override
	public KObject mapTo(KClass type) {
		Assert.notNull(type, "'type' must not be null");		
		// Only value types are valid targets, and they must declare themselves convertible from
		// this value's type.
		if(!type.isValue()) throw new TypeCastException("Cannot cast "+ getType().getName()+" to "+type.getName());
		if(!type.isConvertableFrom(getType())) {
			throw new TypeCastException();
		}
		// If the value is already an instance of the target, no new object is made; otherwise the
		// target builds one from this value.
		if(type.isInstance(this)) return this;
		return type.newInstance(this);
	}
	
	protected abstract void internalSet(Object value) throws ValueConvertException;
	
	@Override
	public int hashCode() {		
		return super.hashCode0();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof KObject))
			return false;
		KObject other = (KObject) obj;
		// Any two null values are equal even if their types differ; the type check applies only to
		// non-null values.
		if(isNull() != other.isNull()) return false;
		if(isNull()) return true;
		if(!getType().equals(other.getType())) return false;		
		return true;
	}
}
