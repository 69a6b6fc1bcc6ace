/*
 * Exposes the Java class name and field-selection setting configured for a class type.
 */
package com.evdelin.bcp.type.internal.metadata;

public interface GenericJava {
	String getType();
	String getFields();
}
