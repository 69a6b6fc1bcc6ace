/*
 * Dispatches each script AST node to a NodeParser chosen by node class, starting from a root
 * context built from the rule parameters, CriteriaBuilder and Root. Node parsers recurse through
 * ParserContext.parse, which calls back into this class.
 */
package com.evdelin.bcp.authz.internal.rule.parsers;

import com.evdelin.bcp.authz.internal.RuleBuilder.RuleBuilderParam;
import com.evdelin.bcp.authz.internal.rule.UnsupportedRuleStatementNodeException;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Root;

import org.mozilla.javascript.ast.AstNode;
import org.mozilla.javascript.ast.Name;
import org.mozilla.javascript.ast.PropertyGet;

public class RuleParser {

	private static final Map<Class<? extends AstNode>, NodeParser> parsers = new HashMap<>();

	static {
		parsers.put(Name.class, new NameNodeParser());
		parsers.put(PropertyGet.class, new PropertyGetNodeParser());
	}

	/**
	 * An exact class match wins first. Otherwise the registered supertype the fewest superclass
	 * steps away is chosen, and null means no registered type fits.
	 */
	private static NodeParser findParser(AstNode node) {
		Class<? extends AstNode> nodeClz = node.getClass();
		NodeParser parser = parsers.get(nodeClz);
		if (parser != null) {
			return parser;
		} else {
			int val = Integer.MAX_VALUE;
			for (Entry<Class<? extends AstNode>, NodeParser> entry : parsers.entrySet()) {
				Class<? extends AstNode> clz = entry.getKey();
				if (clz.isAssignableFrom(nodeClz)) {
					int v = computeMatchValue(clz, nodeClz);
					if (v < val) {
						val = v;
						parser = entry.getValue();
					}
				}
			}
			return parser;
		}
	}

	/**
	 * Counts getSuperclass steps from clz2 up to clz1, e.g. 0 for the same class. clz1 must be a
	 * superclass of clz2, which findParser checks before calling.
	 */
	private static int computeMatchValue(Class<?> clz1, Class<?> clz2) {
		Class<?> c = clz2;
		int v = 0;
		while (c != clz1) {
			c = c.getSuperclass();
			v++;
		}
		return v;
	}

	public Object parse(RuleBuilderParam param, CriteriaBuilder builder, Root<?> root, AstNode node) {
		ParserContext context = new ParserContext(this, param, builder, root);
		return parse(context, node);
	}

	/**
	 * An unsupported node raises an exception naming the rule from the context's param.
	 */
	Object parse(ParserContext context, AstNode node) {
		NodeParser parser = findParser(node);
		if (parser == null) {
			throw new UnsupportedRuleStatementNodeException(context.getParam().getRule(), node);
		}
		return parser.parse(context, node);
	}

}
