/*
 * Parsing failure raised for a rule statement node that is not supported. It records the rule text
 * and the offending Rhino AST node.
 */
package com.evdelin.bcp.authz.internal.rule;

import org.mozilla.javascript.ast.AstNode;

public class UnsupportedRuleStatementNodeException extends ParsingRuleException {

	private static final long serialVersionUID = 6054364092006569889L;
	
	private String rule;
	private AstNode node;
	
	public UnsupportedRuleStatementNodeException(String msg) {
		super(msg);
	}

	public UnsupportedRuleStatementNodeException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
	/**
	 * Message has the form "Node [source] in rule [rule]", where the source comes from
	 * node.toSource(), so node must be non-null. The other constructors leave rule and node null.
	 */
	public UnsupportedRuleStatementNodeException(String rule, AstNode node) {
		super(new StringBuilder("Node [").append(node.toSource()).append("] in rule [").append(rule).append("]").toString());
		this.rule=rule;
		this.node=node;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public AstNode getNode() {
		return node;
	}

	public void setNode(AstNode node) {
		this.node = node;
	}
	
}
