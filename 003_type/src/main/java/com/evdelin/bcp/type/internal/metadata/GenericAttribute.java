/*
 * Metadata attribute contract: type name, domain type and default value.
 */
package com.evdelin.bcp.type.internal.metadata;

public interface GenericAttribute extends GenericTypeBase {
	String getType();
	
	String getDomainType();
	
	Object getDefault();
}
