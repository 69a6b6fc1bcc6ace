/*
 * Checks string values against a regular expression stored under the constraint key "value".
 * checkDefine confirms the attribute is a string type and that a regex is present, and the
 * inherited flags can turn either failure into a logged skip. validate compiles the regex and
 * requires the whole value to match it.
 */
package com.evdelin.bcp.type.constraint;

import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.StringType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StringPatternConstraintValidator extends AbstractAttributeConstraintValidator {

	public static final String ATTR_REGEX = "value";

	protected final Logger logger = LoggerFactory.getLogger(this.getClass());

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

		// Only presence is checked here; the regex is not compiled, so a malformed pattern shows
		// up as a PatternSyntaxException from Pattern.compile in validate.
		if (constraint.isNull(ATTR_REGEX)) {
			if (allowDefaultIgnore.get()) {
				logger.info("Property '{}' of '{}' is null, constraint is disabled: {}", ATTR_REGEX,
						"bcp.type.constraint.StringPattern", attribute);
				return;
			}

			throw new ConstraintSettingsException("Property '" + ATTR_REGEX
					+ "' of 'bcp.type.constraint.StringPattern' is null: " + attribute.getFullName());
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

		String value = valueObj.getString();

		// A null regex disables the check at validation time, whatever allowDefaultIgnore says.
		if (!constraint.isNull(ATTR_REGEX)) {
			String regex = constraint.getString(ATTR_REGEX);

			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(value);

			// matches() needs the entire value to match, not just a part: [a-z]+ accepts "abc" but
			// rejects "abc1".
			if (!m.matches()) {
				throw new StringPatternConstraintException(attribute, value, regex);
			}
		}

	}

}
