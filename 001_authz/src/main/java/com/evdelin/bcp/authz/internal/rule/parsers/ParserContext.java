/*
 * Carries the state shared while rule script nodes are converted: the owning RuleParser, the rule
 * parameters, the JPA CriteriaBuilder and query Root, plus the node and result one level up. Each
 * nested parse gets a fresh child context that copies the first four and records its own parent,
 * so a node parser can tell whether it sits under another node.
 */
package com.evdelin.bcp.authz.internal.rule.parsers;

import com.evdelin.bcp.authz.internal.RuleBuilder.RuleBuilderParam;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Root;

import org.mozilla.javascript.ast.AstNode;

public class ParserContext {

	private final RuleParser parser;
	private RuleBuilderParam param;
	private CriteriaBuilder builder;
	private Root<?> root;
	private AstNode parentNode;
	private Object parentObj;

	public ParserContext(RuleParser parser) {
		this.parser = parser;
	}

	public ParserContext(RuleParser parser, RuleBuilderParam param, CriteriaBuilder builder, Root<?> root) {
		this.parser = parser;
		this.param = param;
		this.builder = builder;
		this.root = root;
	}

	/**
	 * Child constructor; parentNode and parentObj are not inherited and describe only the
	 * immediate caller.
	 */
	public ParserContext(ParserContext parent, AstNode parentNode, Object parentObj) {
		this(parent.parser, parent.getParam(), parent.getBuilder(), parent.getRoot());
		this.parentNode = parentNode;
		this.parentObj = parentObj;
	}

	/**
	 * Recurses into a child node through a new context, leaving this one unchanged.
	 */
	public Object parse(AstNode parent, Object parentObj, AstNode node) {
		return this.parser.parse(new ParserContext(this, parent, parentObj), node);
	}

	public RuleBuilderParam getParam() {
		return param;
	}

	public void setParam(RuleBuilderParam param) {
		this.param = param;
	}

	public CriteriaBuilder getBuilder() {
		return builder;
	}

	public void setBuilder(CriteriaBuilder builder) {
		this.builder = builder;
	}

	public Root<?> getRoot() {
		return root;
	}

	public void setRoot(Root<?> root) {
		this.root = root;
	}

	public AstNode getParentNode() {
		return parentNode;
	}

	public void setParentNode(AstNode parentNode) {
		this.parentNode = parentNode;
	}

	public Object getParentObj() {
		return parentObj;
	}

	public void setParentObj(Object parentObj) {
		this.parentObj = parentObj;
	}

}
