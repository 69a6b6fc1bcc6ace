/*
 * Unchecked exception for rule parsing failures; it adds nothing beyond the message and cause
 * constructors of RuleRuntimeException.
 */
package com.evdelin.bcp.authz.internal.rule;

import com.evdelin.bcp.authz.RuleRuntimeException;

public class ParsingRuleException extends RuleRuntimeException {

	private static final long serialVersionUID = -6263356615553928186L;
	
	public ParsingRuleException(String msg) {
		super(msg);
	}

	public ParsingRuleException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
