package com.evdelin.bcp.type.constraint;

import com.evdelin.bcp.type.Attribute;

/**
 * The value of an attribute breaks a constraint of that attribute.
 */
public class AttributeConstraintException extends ConstraintException {
	private static final long serialVersionUID = 6211474624117049528L;

	/**
	 * Transient, so Java serialization skips them; both stay null when built from a message alone.
	 */
	private final transient Attribute attribute;
	private final transient Object value;

	public AttributeConstraintException(String message) {
		this(message, null, null);
	}

	public AttributeConstraintException(String message, Throwable cause) {
		this(message, cause, null, null);
	}

	public AttributeConstraintException(String message, Attribute attribute, Object value) {
		super(message);
		this.attribute = attribute;
		this.value = value;
	}

	public AttributeConstraintException(String message, Throwable cause, Attribute attribute, Object value) {
		super(message, cause);
		this.attribute = attribute;
		this.value = value;
	}

	public Attribute getAttribute() {
		return attribute;
	}

	public Object getValue() {
		return value;
	}
}
