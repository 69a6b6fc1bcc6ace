/*
 * Converts a member access such as data.owner into a JPA path: the target is parsed first, then
 * the property is read off the resulting Path.
 */
package com.evdelin.bcp.authz.internal.rule.parsers;

import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Path;

import org.mozilla.javascript.ast.AstNode;
import org.mozilla.javascript.ast.Name;
import org.mozilla.javascript.ast.PropertyGet;

public class PropertyGetNodeParser implements NodeParser {

	@Override
	public Object parse(ParserContext context, AstNode node) {
		PropertyGet propertyGet = (PropertyGet) node;
		AstNode target = propertyGet.getTarget();
		Name property = propertyGet.getProperty();
		String propName = property.getIdentifier();
		// A null parentObj lets a bare data target resolve to the query root; a non-path result
		// yields null.
		Object targetResult = context.parse(node, null, target);
		if (targetResult instanceof Expression && targetResult instanceof Path) {
			Path<?> targetExpr = (Path<?>) targetResult;
			return targetExpr.get(propName);
		} else {
			return null;
		}
	}

}
