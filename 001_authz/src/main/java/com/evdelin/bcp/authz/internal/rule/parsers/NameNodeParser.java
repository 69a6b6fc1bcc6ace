package com.evdelin.bcp.authz.internal.rule.parsers;

import org.mozilla.javascript.ast.AstNode;
import org.mozilla.javascript.ast.Name;

public class NameNodeParser implements NodeParser {

	@Override
	public Object parse(ParserContext context, AstNode node) {
		Name name = (Name) node;
		String nameValue = name.getIdentifier();
		Object parentObj = context.getParentObj();
		// Outside a parent object, "data" means the query root; any other name stays plain
		// identifier text.
		if (parentObj == null &&  "data".equals(nameValue)) {
			return context.getRoot();
		} else {
			return nameValue;
		}
	}

}
