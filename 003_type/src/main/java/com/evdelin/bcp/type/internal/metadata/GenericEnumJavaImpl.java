/*
 * Holds the `type` child text of an enum's `java` element; isValid reports whether a class lookup
 * should be attempted.
 */
package com.evdelin.bcp.type.internal.metadata;

import com.evdelin.nlib.utils.StringUtils;

import org.dom4j.Element;

public class GenericEnumJavaImpl implements GenericEnumJava {
	static final String EL_TYPE = "type";
	
	final String type;
	
	public GenericEnumJavaImpl(Element e) {
		// dom4j's elementText returns null when the child is absent, which makes isValid false.
		this.type = e.elementText(EL_TYPE);
	}
	
	@Override
	public String getType() {
		return type;
	}

	boolean isValid() {
		return StringUtils.isNotEmpty(type);
	}
}
