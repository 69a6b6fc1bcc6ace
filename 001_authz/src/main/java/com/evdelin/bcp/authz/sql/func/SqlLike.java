/*
 * Handles the "like" function, turning a two- or three-argument rule call into a criteria LIKE
 * predicate. Each argument is parsed into an expression by RuleBuilder.parseNode, using the same
 * context, builder and root.
 */
package com.evdelin.bcp.authz.sql.func;

import com.evdelin.bcp.authz.internal.RuleBuilder;
import com.evdelin.bcp.authz.sql.SqlFunction;
import com.evdelin.bcp.authz.sql.SqlFunctionException;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.mozilla.javascript.ast.AstNode;
import org.mozilla.javascript.ast.FunctionCall;

public class SqlLike implements SqlFunction {

	@Override
	public String name() {
		return "like";
	}

	@SuppressWarnings("unchecked")
	@Override
	public Expression<?> buildFunction(RuleBuilder.RuleBuilderParam ctx, CriteriaBuilder cb, Root<?> root, FunctionCall node) {
		List<AstNode> args = node.getArguments();
		// Any other count fails before any argument is parsed, e.g. like(name) with one argument.
		if (args.size() != 2 && args.size() != 3) {
			throw new SqlFunctionException("SQL Function 'like' must be have 2 or 3 arguments");
		}
		// The casts are unchecked: the first argument is the tested value and the second is the
		// pattern.
		Expression<String> tester = (Expression<String>) RuleBuilder.parseNode(ctx, cb, root, args.get(0));
		Expression<String> pattern = (Expression<String>) RuleBuilder.parseNode(ctx, cb, root, args.get(1));
		Predicate predicate = null;
		if (args.size() == 2) {
			predicate = cb.like(tester, pattern);
		} else if (args.size() == 3) {
			// The third argument is the escape character, so like(code, 'A!_%', '!') matches
			// values that start with "A_".
			Expression<Character> escapeChar = (Expression<Character>) RuleBuilder.parseNode(ctx, cb, root, args.get(2));
			predicate = cb.like(tester, pattern, escapeChar);
		}
		return predicate;
	}

}
