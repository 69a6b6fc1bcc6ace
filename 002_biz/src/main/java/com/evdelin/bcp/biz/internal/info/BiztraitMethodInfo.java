/*
 * Describes one declared trait method from its method element. It holds the trimmed name and
 * title, one BiztraitMethodParameterInfo per parameter child in document order, and the trimmed
 * text of the return type. Missing name, title or return leave null.
 */
package com.evdelin.bcp.biz.internal.info;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public final class BiztraitMethodInfo {

	private String name;
	
	private String title;
	
	private List<BiztraitMethodParameterInfo> parameters = new ArrayList<BiztraitMethodParameterInfo>();
	
	private String returnType;
	
	public BiztraitMethodInfo (Element me) {
		Element na = me.element("name");
		if (na != null) {
			this.name = na.getTextTrim();
		}
		Element ti = me.element("title");
		if (ti != null) {
			this.title = ti.getTextTrim();
		}
		// dom4j gives an empty list when there are no parameter children, so the method then has
		// zero parameters.
		List<Element> parameters = me.elements("parameter");
		if (parameters != null) {
			for (Element pa : parameters) {
				this.parameters.add(new BiztraitMethodParameterInfo(pa));
			}
		}
		Element returnTypeEl = me.element("return");
		if (returnTypeEl != null) {
			// Reads the type child of return; a return element without a type child throws
			// NullPointerException here.
			this.returnType = returnTypeEl.element("type").getTextTrim();
		}
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Live list, not a copy.
	 */
	public List<BiztraitMethodParameterInfo> getParameters() {
		return parameters;
	}

	public String getReturnType() {
		return returnType;
	}

	@Override
	public String toString() {
		return "BizTraitMethodImpl [name=" + name + ", title=" + title + ", parameters=" + parameters + ", returnType="
				+ returnType + "]";
	}
	
}
