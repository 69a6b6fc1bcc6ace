/*
 * Signals invalid type metadata, such as an unresolvable or unsuitable Java type, duplicate values
 * or unmatched attributes, as a FatalTypeException.
 */
package com.evdelin.bcp.type.internal.metadata;

import com.evdelin.bcp.type.FatalTypeException;

public class TypeMetadataException extends FatalTypeException {
	private static final long serialVersionUID = 4565680679493665116L;

	public TypeMetadataException(String message) {
		super(message);
	}
	
	public TypeMetadataException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
