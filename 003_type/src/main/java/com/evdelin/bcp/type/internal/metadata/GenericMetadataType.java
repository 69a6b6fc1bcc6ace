/*
 * Adds metadata-backed identity to a type: the source Metadata, full name, group, title and
 * description, plus a simple name derived from the dotted name.
 */
package com.evdelin.bcp.type.internal.metadata;

import com.evdelin.amino.metadata.Metadata;
import com.evdelin.amino.util.NameUtils;

public interface GenericMetadataType extends GenericTypeBase {

	Metadata getMetadata();
	String getName();
	
	/**
	 * Returns the last part of name delimited by '.'
	 */
	default String getSimpleName() {
		return NameUtils.getSimpleName(getName());
	}
	
	String getGroup();
	String getTitle();
	String getDescription();
}
