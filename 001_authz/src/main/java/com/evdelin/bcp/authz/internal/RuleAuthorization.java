package com.evdelin.bcp.authz.internal;

/**
 * Adds the rule, a JavaScript expression over the object as "data", and its description. One row
 * per privilege and grantee serves both access and delegation.
 */
public class RuleAuthorization extends Authorization {
	private String rule;
	private String description;

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
