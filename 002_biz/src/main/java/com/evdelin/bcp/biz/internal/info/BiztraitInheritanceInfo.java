/*
 * Reads one inheritance entry of a trait definition: the trimmed parent trait name from its
 * biztrait child, and the convert-java and xpath attributes of an optional convert child. All
 * three stay null when their element or attribute is missing. Setters overwrite them.
 */
package com.evdelin.bcp.biz.internal.info;

import org.dom4j.Element;

public class BiztraitInheritanceInfo {

	private String parent;
	
	private String configConvert;
	
	private String configConvertXPath;
	
	public BiztraitInheritanceInfo(Element in) {
		Element pa = in.element("biztrait");
		if (pa != null) {
			this.parent = pa.getTextTrim();
		}
		Element convert = in.element("convert");
		if (convert != null) {
			this.configConvert = convert.attributeValue("convert-java");
			this.configConvertXPath = convert.attributeValue("xpath");
		}
	}

	@Override
	public String toString() {
		// Prints only the parent name; the convert settings are left out.
		return "BizTraitInheritanceImpl [parent=" + parent + "]";
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getConfigConvert() {
		return configConvert;
	}

	public void setConfigConvert(String configConvert) {
		this.configConvert = configConvert;
	}

	public String getConfigConvertXPath() {
		return configConvertXPath;
	}

	public void setConfigConvertXPath(String configConvertXPath) {
		this.configConvertXPath = configConvertXPath;
	}
	
}
