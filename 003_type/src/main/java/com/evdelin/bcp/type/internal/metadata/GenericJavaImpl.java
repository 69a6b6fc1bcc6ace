/*
 * Reads the `type` and `fields` child texts of a class's `java` element. Either one is null when
 * its child is missing, and a `fields` value of "all" makes GenericKClassImpl publish every
 * qualifying field.
 */
package com.evdelin.bcp.type.internal.metadata;

import org.dom4j.Element;

public class GenericJavaImpl implements GenericJava {
	static final String EL_TYPE = "type";
	static final String EL_FIELDS = "fields";
	
	final String type;
	final String fields;
	
	public GenericJavaImpl(Element e) {
		this.type = e.elementText(EL_TYPE);
		this.fields = e.elementText(EL_FIELDS);
	}
	
	@Override
	public String getType() {
		return type;
	}

	@Override
	public String getFields() {
		return fields;
	}
}
