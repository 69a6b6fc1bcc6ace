/*
 * KClass subtype exposing an inherited flag and the constant attribute name value.
 */
package com.evdelin.bcp.type;

public interface KAnnotation extends KClass {

	String ATTR_VALUE = "value"; //$NON-NLS-1$

	boolean isInherited();

}
