/*
 * Enforces a maximum string length held under the constraint key "value": checkDefine vets the
 * attribute type and the limit, and validate compares a value's character count with that limit.
 * The inherited flags ignoreIncompatibleConstraints and allowDefaultIgnore decide whether a
 * non-string attribute, or a null or zero limit, is logged and skipped rather than thrown.
 */
package com.evdelin.bcp.type.constraint;

import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.StringType;

public class StringLengthConstraintValidator extends AbstractAttributeConstraintValidator {
	/**
	 * The limit sits under the key "value", the same key the pattern validator uses for its regex.
	 */
	public static final String ATTR_LENGTH = "value";

	@Override
	public void checkDefine(Attribute attribute, KObject constraint) throws ConstraintException {

		if (!(attribute.getType() instanceof StringType)) {
			if (ignoreIncompatibleConstraints.get()) {
				logger.warn("Type of property '{}' is not a string: {}", attribute.getFullName(),
						attribute.getType().getName());
				return;
			}

			throw new ConstraintSettingsException("Type of property '" + attribute.getFullName()
					+ "' is not a string: " + attribute.getType().getName());
		}

		int length = 0;

		// A null or zero limit can be skipped through allowDefaultIgnore; a non-integer or
		// negative limit always throws.
		if (constraint.isNull(ATTR_LENGTH)) {
			if (allowDefaultIgnore.get()) {
				logger.info("Property '{}' of '{}' is null, constraint is ignored: {}", ATTR_LENGTH,
						"bcp.type.constraint.StringLength", attribute);
				return;
			}

			throw new ConstraintSettingsException("Property '" + ATTR_LENGTH
					+ "' of 'bcp.type.constraint.StringLength' is null: " + attribute.getFullName());
		} else {
			try {
				length = constraint.getInt(ATTR_LENGTH);
			} catch (ValueConvertException e) {
				throw new ConstraintSettingsException(
						"Property '" + ATTR_LENGTH + "' of 'bcp.type.constraint.StringLength' must be an integer");
			}

			if (length == 0) {
				if (allowDefaultIgnore.get()) {
					logger.info("Property '{}' of '{}' is 0, constraint is ignored: {}", ATTR_LENGTH,
							"bcp.type.constraint.StringLength", attribute);
					return;
				}

				throw new ConstraintSettingsException(
						"Property '" + ATTR_LENGTH + "' of 'bcp.type.constraint.StringLength' must greater than 0");
			}

			if (length < 0) {
				throw new ConstraintSettingsException(
						"Property '" + ATTR_LENGTH + "' of 'bcp.type.constraint.StringLength' must not be negative");
			}

		}
	}

	@Override
	public void validate(Attribute attribute, KObject valueObj, KObject constraint) throws ConstraintException {
		if (valueObj.isNull()) {
			return;
		}

		if (ignoreIncompatibleConstraints.get() && !(attribute.getType() instanceof StringType)) {
			return;
		}

		// String.length() counts UTF-16 chars, so a character outside the Basic Multilingual Plane
		// counts as 2.
		String value = valueObj.getString();
		int length = constraint.getInt(ATTR_LENGTH);

		// The length > 0 guard makes a zero or negative limit accept any value; with a limit of 3,
		// "abc" passes and "abcd" throws.
		if (length > 0 && value.length() > length) {
			throw new StringLengthConstraintException(attribute, value, length);
		}
	}

}
