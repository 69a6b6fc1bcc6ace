package com.evdelin.bcp.type.constraint;

import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KObjects;

public class StringPatternConstraintException extends AttributeConstraintException {
	private static final long serialVersionUID = -4830223508348065189L;

	/**
	 * The offending string appears only in this message.
	 */
	private static String generateMessage(Attribute attribute, String value, String regex) {
		StringBuilder builder = new StringBuilder();
		builder.append("Property[name=");
		builder.append(attribute.getName());
		builder.append(", value=");
		builder.append(value);
		builder.append("] failed to match regular expression pattern: ");
		builder.append(regex);
		return builder.toString();
	}

	/**
	 * Stays null when built through the message-only constructors.
	 */
	private String regex;

	public StringPatternConstraintException(String message) {
		super(message);
	}

	public StringPatternConstraintException(String message, Throwable cause) {
		super(message, cause);
	}

	public StringPatternConstraintException(Attribute attribute, String value, String regex) {
		// The stored value is KObjects.NULL, not the rejected string.
		super(generateMessage(attribute, value, regex), attribute, KObjects.NULL);
		this.regex = regex;
	}

	public StringPatternConstraintException(Attribute attribute, String value, String regex, Throwable cause) {
		super(generateMessage(attribute, value, regex), cause, attribute, KObjects.NULL);
		this.regex = regex;
	}

	@Override
	public String getValue() {
		return (String) super.getValue();
	}

	public String getRegex() {
		return this.regex;
	}
}
