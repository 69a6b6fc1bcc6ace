/*
 * Converts one parsed script AST node into a value, given the shared parsing context.
 */
package com.evdelin.bcp.authz.internal.rule.parsers;

import org.mozilla.javascript.ast.AstNode;

public interface NodeParser {

	Object parse(ParserContext context, AstNode node);

}
