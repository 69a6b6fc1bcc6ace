/*
 * Checks a numeric precision and scale constraint in two stages: checkDefine vets the constraint's
 * settings against the attribute's type, and validate tests a value's BigDecimal digits against
 * them. Two inherited flags steer both stages: ignoreIncompatibleConstraints turns a type mismatch
 * into a skip, and allowDefaultIgnore turns a null or zero precision into a logged skip.
 */
package com.evdelin.bcp.type.constraint;

import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.FloatType;
import com.evdelin.bcp.type.KObject;

import java.math.BigDecimal;

public class NumericConstraintValidator extends AbstractAttributeConstraintValidator {
	public static final String ATTR_PRECISION = "precision";
	public static final String ATTR_SCALE = "scale";

	@Override
	public void checkDefine(Attribute attribute, KObject constraint) throws ConstraintException {

		// Type checks run before any setting is read, so with ignoreIncompatibleConstraints set a
		// mismatched attribute returns without its settings ever being checked.
		if (!attribute.getType().isNum()) {
			if (ignoreIncompatibleConstraints.get()) {
				logger.warn("Type of property '{}' is not a number: {}", attribute.getFullName(),
						attribute.getType().getName());
				return;
			}
			throw new ConstraintSettingsException("Type of property '" + attribute.getFullName()
					+ "' is not a number: " + attribute.getType().getName());
		}

		// Float-typed numeric attributes are refused too, so only other numeric types get past
		// this point.
		if (attribute.getType() instanceof FloatType) {
			if (ignoreIncompatibleConstraints.get()) {
				logger.warn("Cannot apply a numeric constraint to a float type property: {}", attribute.getFullName());
				return;
			}

			throw new ConstraintSettingsException(
					"Cannot apply a numeric constraint to a float type property: " + attribute.getFullName());
		}

		int precision = 0;

		// allowDefaultIgnore can rescue only a null or zero precision; a negative precision, or a
		// null, non-integer or negative scale, always throws.
		if (constraint.isNull(ATTR_PRECISION)) {
			if (allowDefaultIgnore.get()) {
				logger.info("Property '{}' of '{}' is null, constraint is ignored: {}", ATTR_PRECISION,
						"bcp.type.constraint.Numeric", attribute);
				return;
			}

			throw new ConstraintSettingsException("Property '" + ATTR_PRECISION
					+ "' of 'bcp.type.constraint.Numeric' is null: " + attribute.getFullName());
		} else {
			try {
				precision = constraint.getInt(ATTR_PRECISION);
			} catch (ValueConvertException e) {
				throw new ConstraintSettingsException(
						"Property '" + ATTR_PRECISION + "' of 'bcp.type.constraint.Numeric' must be an integer");
			}

			if (precision == 0) {
				if (allowDefaultIgnore.get()) {
					logger.info("Property '{}' of '{}' is 0, constraint is ignored: {}", ATTR_PRECISION,
							"bcp.type.constraint.Numeric", attribute);
					return;
				}

				throw new ConstraintSettingsException(
						"Property '" + ATTR_PRECISION + "' of 'bcp.type.constraint.Numeric' must greater than 0");
			}

			if (precision < 0) {
				throw new ConstraintSettingsException(
						"Property '" + ATTR_PRECISION + "' of 'bcp.type.constraint.Numeric' must greater than 0");
			}
		}

		int scale = 0;

		if (constraint.isNull(ATTR_SCALE)) {
			throw new ConstraintSettingsException("Property '" + ATTR_SCALE
					+ "' of 'bcp.type.constraint.Numeric' is null: " + attribute.getFullName());
		} else {
			try {
				scale = constraint.getInt(ATTR_SCALE);
			} catch (ValueConvertException e) {
				throw new ConstraintSettingsException(
						"Property '" + ATTR_SCALE + "' of 'bcp.type.constraint.Numeric' must be an integer");
			}

			if (scale < 0) {
				throw new ConstraintSettingsException(
						"Property '" + ATTR_SCALE + "' of 'bcp.type.constraint.Numeric' must not be negative");
			}
		}

		// Precision must cover the fractional digits: precision 5 with scale 2 passes, while
		// precision 3 with scale 5 is rejected.
		if (precision < scale) {
			throw new ConstraintSettingsException(
					"In 'bcp.type.constraint.Numeric'" + ", '" + ATTR_PRECISION + "' must greater or equals than '" + ATTR_SCALE + "'");
		}
	}

	@Override
	public void validate(Attribute attribute, KObject valueObj, KObject constraint) throws ConstraintException {
		if (valueObj.isNull()) {
			return;
		}

		// Only with this flag set are non-numeric or float attributes skipped; otherwise the value
		// is read as a BigDecimal whatever the attribute type.
		if (ignoreIncompatibleConstraints.get()) {
			if (!attribute.getType().isNum() || attribute.getType() instanceof FloatType) {
				return;
			}
		}

		// a precision of 0 means the constraint is disabled
		int precision = constraint.getInt(ATTR_PRECISION);
		if (precision == 0) {
			return;
		}

		int scale = constraint.getInt(ATTR_SCALE);

		BigDecimal value = valueObj.getBigDecimal();
		// BigDecimal counts digits as stored, trailing zeros included: 1.50 has precision 3 and
		// scale 2.
		int actualPrecision = value.precision();
		int actualScale = value.scale();

		// Each limit is checked on its own: with precision 5 and scale 2, 123.45 passes, but
		// 123.456 (precision 6, scale 3) fails.
		if (actualPrecision <= precision && actualScale <= scale) {
			return;
		}

		throw new NumericConstraintException(attribute, value, precision, scale, actualPrecision, actualScale);
	}

}
