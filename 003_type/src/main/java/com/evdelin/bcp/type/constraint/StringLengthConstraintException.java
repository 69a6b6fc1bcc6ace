/*
 * Exception raised when a string value is longer than its configured limit, carrying the
 * attribute, the string and the limit; the message-only constructors pass the text straight to the
 * base class and leave the limit at 0.
 */
package com.evdelin.bcp.type.constraint;

import com.evdelin.bcp.type.Attribute;

public class StringLengthConstraintException extends AttributeConstraintException {
	private static final long serialVersionUID = -8952612002408806576L;

	/**
	 * The message embeds the attribute's short name, the whole value, the limit and
	 * value.length(); a null value throws NullPointerException here because length() is called on
	 * it.
	 */
	private static String generateMessage(Attribute attribute, String value, int length) {
		StringBuilder builder = new StringBuilder();
		builder.append("Property[name=");
		builder.append(attribute.getName());
		builder.append(", value=");
		builder.append(value);
		builder.append("] limit to length ");
		builder.append(length);
		builder.append(", but actual lenth is ");
		builder.append(value.length());
		return builder.toString();
	}

	private int length;

	public StringLengthConstraintException(String message) {
		super(message);
	}

	public StringLengthConstraintException(String message, Throwable cause) {
		super(message, cause);
	}

	public StringLengthConstraintException(Attribute attribute, String value, int length) {
		super(generateMessage(attribute, value, length), attribute, value);
		this.length = length;
	}

	public StringLengthConstraintException(Attribute attribute, String value, int length, Throwable cause) {
		super(generateMessage(attribute, value, length), cause, attribute, value);
		this.length = length;
	}

	/**
	 * Narrows the inherited value to String; the cast holds for the attribute constructors, which
	 * store a String.
	 */
	@Override
	public String getValue() {
		return (String) super.getValue();
	}

	public int getLength() {
		return length;
	}
}
