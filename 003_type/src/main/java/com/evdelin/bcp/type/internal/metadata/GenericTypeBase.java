/*
 * Common view of a generic type: id, name, title, description, annotations as nested maps keyed by
 * string, and a per-key optional check.
 */
package com.evdelin.bcp.type.internal.metadata;

import com.evdelin.amino.common.Namable;

import java.util.Map;
import java.util.UUID;

public interface GenericTypeBase extends Namable {
	UUID getId();
	String getName();
	String getTitle();
	String getDescription();
	Map<String, Map<String, Object>> getAnnotations();
	boolean isOptionalAnnotation(String key);
}
