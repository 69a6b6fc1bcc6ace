/*
 * Describes a class type: its optional backing Java class, its parent type names, and its
 * attributes.
 */
package com.evdelin.bcp.type.internal.metadata;

import java.util.Collection;

public interface GenericKClass extends GenericMetadataType {

	GenericJava getJava();
	Class<?> getJavaClass();
	Collection<String> getParents();
	Collection<? extends GenericAttribute> getAttributes();

	
}
