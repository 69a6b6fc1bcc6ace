/*
 * Contract for a SQL function that turns a parsed JavaScript function-call node into a JPA
 * criteria expression.
 */
package com.evdelin.bcp.authz.sql;

import com.evdelin.bcp.authz.internal.RuleBuilder;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Root;

import org.mozilla.javascript.ast.FunctionCall;

public interface SqlFunction {
	String name();

	Expression<?> buildFunction(RuleBuilder.RuleBuilderParam ctx, CriteriaBuilder cb, Root<?> root, FunctionCall node);

}
