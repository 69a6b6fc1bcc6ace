/*
 * Reports a decimal that broke a Numeric constraint, keeping the allowed and actual precision and
 * scale and building the message from them and the attribute name. For 123.456 against limits 5
 * and 2, the message says the actual precision is 6 and the scale is 3.
 */
package com.evdelin.bcp.type.constraint;

import com.evdelin.bcp.type.Attribute;

import java.math.BigDecimal;

/**
 * A decimal has more digits, or more digits after the point, than its Numeric constraint allows.
 */
public class NumericConstraintException extends AttributeConstraintException {
	private static final long serialVersionUID = -1617542860207624411L;

	private final int precision;
	private final int scale;
	private final int actualPrecision;
	private final int actualScale;

	public NumericConstraintException(Attribute attribute, BigDecimal value, int precision, int scale, int actualPrecision, int actualScale) {
		super("Property[name=" + attribute.getName() + ", value=" + value + "] limit to precision " + precision + " and scale " + scale
				+ ", but actual precision is " + actualPrecision + " and scale is " + actualScale, attribute, value);
		this.precision = precision;
		this.scale = scale;
		this.actualPrecision = actualPrecision;
		this.actualScale = actualScale;
	}

	@Override
	public BigDecimal getValue() {
		// The cast holds because the only constructor takes a BigDecimal value.
		return (BigDecimal) super.getValue();
	}

	public int getPrecision() {
		return precision;
	}

	public int getScale() {
		return scale;
	}

	public int getActualPrecision() {
		return actualPrecision;
	}

	public int getActualScale() {
		return actualScale;
	}
}
