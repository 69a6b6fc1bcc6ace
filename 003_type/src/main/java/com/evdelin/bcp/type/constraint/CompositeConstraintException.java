/*
 * Gathers several ConstraintExceptions about one target object into a single exception; hasError
 * tells whether any were added. getMessage counts the failures and puts each message on its own
 * tab-indented line. Two failures, for example, give "Constraints failed: 2" followed by two
 * lines.
 */
package com.evdelin.bcp.type.constraint;

import com.evdelin.bcp.type.KObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every constraint failure of one object, collected by validateAll().
 */
public class CompositeConstraintException extends ConstraintException {
	private static final long serialVersionUID = -2716391410826575371L;

	/**
	 * Transient, so Java serialization skips the target while the list of failures is kept.
	 */
	private final transient KObject target;
	private final List<ConstraintException> exceptions = new ArrayList<>();

	public CompositeConstraintException(KObject target) {
		super("Constraints failed");
		this.target = target;
	}

	public void addException(ConstraintException exception) {
		exceptions.add(exception);
	}

	public boolean hasError() {
		return !exceptions.isEmpty();
	}

	public List<ConstraintException> getExceptions() {
		// A read-only view of the live list, so later addException calls show through it.
		return Collections.unmodifiableList(exceptions);
	}

	public KObject getTarget() {
		return target;
	}

	@Override
	public String getMessage() {
		StringBuilder builder = new StringBuilder("Constraints failed: ").append(exceptions.size());
		for (ConstraintException e : exceptions) {
			builder.append("\n\t").append(e.getMessage());
		}
		return builder.toString();
	}
}
