/*
 * Wraps one enum constant as a KObject, keeping the constant with the name and ordinal captured at
 * construction. The constructors take these values either from explicit arguments or from another
 * object's name, ordinal and getObject. The name serves as both the string value and toString.
 * toObject returns the wrapper itself, the constant or null, depending on the requested class.
 * equals and hashCode combine the type with all three fields.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KEnumValue;
import com.evdelin.bcp.type.KObject;

import org.springframework.util.Assert;

public class KernelEnum extends AbstractKObject {

	/**
	 * These fields are set once. enumConstant may be null, and both toObject and equals allow for
	 * that.
	 */
	protected final Enum<?> enumConstant;
	protected final String name;
	protected final int ordinal;

	public KernelEnum(KClass type, Enum<?> enumConstant, String name,
			int ordinal) {
		super(type);
		this.enumConstant = enumConstant;
		this.name = name;
		this.ordinal = ordinal;
	}

	public KernelEnum(KObject obj) {
		super(obj);
		this.name = obj.name();
		this.ordinal = obj.ordinal();
		// The cast throws ClassCastException if obj's value is not an Enum, while a null value is
		// kept as null.
		this.enumConstant = (Enum<?>) obj.getObject();
	}

	public KernelEnum(KEnumValue obj) {
		super(obj.getType());
		this.name = obj.name();
		this.ordinal = obj.ordinal();
		this.enumConstant = (Enum<?>) obj.getObject();
	}

	@Override
	protected boolean checkType(KClass type) {
		return type.isEnum();
	}

	@Override
	public String name() {
		return name;
	}

	@Override
	public int ordinal() {
		return ordinal;
	}

	@Override
	public Object getObject() {
		return enumConstant;
	}

	@Override
	public String getString() throws ValueConvertException {
		return name;
	}

	@Override
	public boolean isNull() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public <T> T toObject(Class<T> clazz) throws ValueConvertException {
		Assert.notNull(clazz, "'clazz' must not be null");
		// Checks run in order: first the wrapper itself if clazz accepts it (for example
		// KObject.class), then null when there is no constant, then the constant if it is an
		// instance of clazz.
		if (clazz.isInstance(this)) {
			return clazz.cast(this);
		}

		if (enumConstant == null) {
			return null;
		}

		if (clazz.isInstance(enumConstant)) {
			return clazz.cast(enumConstant);
		}

		if (clazz == enumConstant.getDeclaringClass()) {
			return clazz.cast(Enum.valueOf(enumConstant.getDeclaringClass(), name));
		}

		return null;
	}

	@Override
	public KernelEnum clone() {
		// Copy-constructs through the KObject constructor, so the same constant and name
		// references are reused.
		return new KernelEnum(this);
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public int hashCode() {
		// Seeds the hash from the base class's hashCode0 and then folds in the same three fields
		// that equals compares, using the 31 multiplier.
		int result = super.hashCode0();
		result = 31 * result + (enumConstant == null ? 0 : enumConstant.hashCode());
		result = 31 * result + (name == null ? 0 : name.hashCode());
		result = 31 * result + ordinal;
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

		if (!(obj instanceof KernelEnum)) {
			return false;
		}

		KernelEnum other = (KernelEnum) obj;

		// isNull is always false for this class, so these checks pass on to the type and field
		// comparisons.
		if (isNull()) {
			return other.isNull();
		} else if (other.isNull()) {
			return false;
		}

		// Two wrappers of the same constant but with different KClass types are unequal.
		if (!getType().equals(other.getType())) {
			return false;
		}

		if (enumConstant == null) {
			if (other.enumConstant != null) {
				return false;
			}
		} else if (!enumConstant.equals(other.enumConstant)) {
			return false;
		}

		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}

		if (ordinal != other.ordinal) {
			return false;
		}

		return true;
	}

}
