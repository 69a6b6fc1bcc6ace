/*
 * Exposes the Java class name configured for an enum type.
 */
package com.evdelin.bcp.type.internal.metadata;

public interface GenericEnumJava {
	String getType();
}
