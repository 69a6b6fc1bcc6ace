/*
 * Reads an implementation element: its type attribute as a BiztraitImplementationType and the
 * trimmed java-class text as the implementation name. Either one stays null when its attribute or
 * element is absent.
 */
package com.evdelin.bcp.biz.internal.info;

import com.evdelin.bcp.biz.BiztraitImplementationType;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class BiztraitImplementationInfo {

	private BiztraitImplementationType type;
	
	private String implementation;

	public BiztraitImplementationInfo(Element im) {
		Attribute typeAt = im.attribute("type");
		if (typeAt != null) {
			// Upper-casing means type="java" resolves the same as type="JAVA". A value that
			// matches no constant makes valueOf throw IllegalArgumentException.
			this.type = BiztraitImplementationType.valueOf(typeAt.getValue().toUpperCase());
		}
		Element ja = im.element("java-class");
		if (ja != null) {
			this.implementation = ja.getTextTrim();
		}
	}
	
	public BiztraitImplementationType getType() {
		return type;
	}

	public String getImplementation() {
		return implementation;
	}

	@Override
	public String toString() {
		return "BizTraitImplementationImpl [type=" + type + ", implementation=" + implementation + "]";
	}
}
