package com.evdelin.bcp.type.constraint;

/**
 * A constraint is declared with settings its validator cannot use.
 */
public class ConstraintSettingsException extends ConstraintException {
	private static final long serialVersionUID = -3185190342337372468L;

	public ConstraintSettingsException(String message) {
		super(message);
	}
}
