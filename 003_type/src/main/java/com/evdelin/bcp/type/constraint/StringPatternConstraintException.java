/*
 * Exception raised when a string value fails a regular expression constraint, keeping the
 * attribute, the value and the pattern text; the message-only constructors leave the regex null.
 */
package com.evdelin.bcp.type.constraint;

import com.evdelin.bcp.type.Attribute;

public class StringPatternConstraintException extends AttributeConstraintException {
	private static final long serialVersionUID = -4830223508348065189L;

	/**
	 * The offending string appears in this message and is kept as the value.
	 */
	private static String generateMessage(Attribute attribute, String value, String regex) {
		// Produces text such as "Property[name=code, value=ab1] failed to match regular expression
		// pattern: [a-z]+", with the regex appended exactly as given.
		StringBuilder builder = new StringBuilder();
		builder.append("Property[name=");
		builder.append(attribute.getName());
		builder.append(", value=");
		builder.append(value);
		builder.append("] failed to match regular expression pattern: ");
		builder.append(regex);
		return builder.toString();
	}

	private String regex;

	public StringPatternConstraintException(String message) {
		super(message);
	}

	public StringPatternConstraintException(String message, Throwable cause) {
		super(message, cause);
	}

	public StringPatternConstraintException(Attribute attribute, String value, String regex) {
		super(generateMessage(attribute, value, regex), attribute, value);
		this.regex = regex;
	}

	public StringPatternConstraintException(Attribute attribute, String value, String regex, Throwable cause) {
		super(generateMessage(attribute, value, regex), cause, attribute, value);
		this.regex = regex;
	}

	/**
	 * Narrows the inherited value to String; the attribute constructors always store the String
	 * that failed.
	 */
	@Override
	public String getValue() {
		return (String) super.getValue();
	}

	public String getRegex() {
		return this.regex;
	}
}
