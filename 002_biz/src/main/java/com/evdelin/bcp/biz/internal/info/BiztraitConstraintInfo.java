/*
 * Holds a config-specification element of a trait definition: the value of its type attribute and
 * the trimmed text of its grammer child. Each stays null when absent, and nothing else in the
 * element is read.
 */
package com.evdelin.bcp.biz.internal.info;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class BiztraitConstraintInfo {

	private String type;
	
	private String path;

	public BiztraitConstraintInfo(Element co) {
		Attribute typeAt = co.attribute("type");
		if (typeAt != null) {
			type = typeAt.getValue();
		}
		Element gr = co.element("grammer");
		if (gr != null) {
			path = gr.getTextTrim();
		}
	}

	@Override
	public String toString() {
		return "BizTraitConstraintImpl [type=" + type + ", path=" + path + "]";
	}
	
	public Object parse(Object context, Element element) {
		// TODO 待实现
		return null;
	}

	public String getType() {
		return type;
	}

	public String getPath() {
		return path;
	}
	
}
