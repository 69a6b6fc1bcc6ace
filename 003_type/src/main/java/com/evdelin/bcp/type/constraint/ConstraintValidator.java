package com.evdelin.bcp.type.constraint;

import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.TypeDefineBase;

/**
 * Checks the constraint a constraint annotation declares. Named by the 'value' of the annotation's
 * bcp.type.Constraint and created through its public no-argument constructor.
 */
public interface ConstraintValidator {

	/**
	 * Checks, when a type completes, that the constraint fits the define it is declared on.
	 */
	void checkDefine(TypeDefineBase define, KObject constraint) throws ConstraintException;

	/**
	 * Checks the value of an attribute.
	 */
	void validate(Attribute attribute, KObject value, KObject constraint) throws ConstraintException;

	/**
	 * Checks a whole object against a constraint declared on its class.
	 */
	void validate(KClass type, KObject object, KObject constraint) throws ConstraintException;
}
