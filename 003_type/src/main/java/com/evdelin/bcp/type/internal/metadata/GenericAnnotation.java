/*
 * Annotation metadata type that exposes its Java binding and attribute definitions.
 */
package com.evdelin.bcp.type.internal.metadata;

import java.util.Collection;

public interface GenericAnnotation extends GenericMetadataType {

	GenericJava getJava();
	
	Collection<GenericAttributeImpl> getAttributes();

}
