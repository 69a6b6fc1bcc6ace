package com.evdelin.bcp.type.constraint;

import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.TypeDefineBase;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of validators of constraints that apply to attributes only.
 */
public abstract class AbstractAttributeConstraintValidator implements ConstraintValidator {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * When set, a constraint on an attribute whose type does not fit is logged and skipped instead
	 * of rejected.
	 */
	protected final AtomicBoolean ignoreIncompatibleConstraints = new AtomicBoolean(false);

	/**
	 * When set, a null or 0 setting disables the constraint instead of being an error.
	 */
	protected final AtomicBoolean allowDefaultIgnore = new AtomicBoolean(false);

	public abstract void checkDefine(Attribute attribute, KObject constraint) throws ConstraintException;

	@Override
	public final void checkDefine(TypeDefineBase define, KObject constraint) throws ConstraintException {
		if (!(define instanceof Attribute)) {
			throw new ConstraintSettingsException("Constraint '" + constraint.getType().getName() + "' applies to attributes only: " + define.getName());
		}
		checkDefine((Attribute) define, constraint);
	}

	/**
	 * Rejects a class-level use, which checkDefine already refuses.
	 */
	@Override
	public void validate(KClass type, KObject object, KObject constraint) throws ConstraintException {
		throw new ConstraintSettingsException("Constraint '" + constraint.getType().getName() + "' applies to attributes only: " + type.getName());
	}
}
