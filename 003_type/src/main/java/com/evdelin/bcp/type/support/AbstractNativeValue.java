/*
 * Adds a null flag on top of AbstractValue, mixes it into hashing, and makes two values that pass
 * the superclass equality equal whenever this one is null.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.bcp.type.KClass;

public abstract class AbstractNativeValue extends AbstractValue
{
	protected boolean fNull;

	public AbstractNativeValue(KClass type)
	{
		super(type);
		// Built from a type alone, the value starts as null.
		fNull = true;

	}

	public AbstractNativeValue(KClass type, Object obj)
	{
		super(type, obj);
	}

	@Override
	public boolean isNull()
	{
		return fNull;
	}

	/**
	 * Package-private, so only classes in this package can flip the null flag.
	 */
	void setNull(boolean fNull)
	{
		this.fNull = fNull;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + (fNull ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (!super.equals(obj)) return false;
		
		// Once the superclass equality holds, a null value counts as equal without further checks.
		if ( isNull() ) return true;
		
		if ( !(obj instanceof AbstractNativeValue) )
			return false;

		return true;
	}

}
