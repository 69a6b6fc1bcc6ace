package com.evdelin.bcp.biz.internal.info;

import org.dom4j.Element;

public final class BiztraitMethodParameterInfo {

	private String name;

	private String type;

	private String title;

	/**
	 * Name, type and title are the trimmed texts of the children of those names and stay null when
	 * absent. The type is a class name.
	 */
	public BiztraitMethodParameterInfo(Element pa) {
		Element na = pa.element("name");
		if (na != null) {
			this.name = na.getTextTrim();
		}
		Element ty = pa.element("type");
		if (ty != null) {
			this.type = ty.getTextTrim();
		}
		Element ti = pa.element("title");
		if (ti != null) {
			this.title = ti.getTextTrim();
		}
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		return "BizTraitMethodParameterImpl [name=" + name + ", type=" + type + ", title=" + title + "]";
	}

}
