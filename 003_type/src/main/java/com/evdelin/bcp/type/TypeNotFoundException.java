package com.evdelin.bcp.type;

/**
 * Thrown when no type of the given name can be loaded, or the one found is of another kind.
 */
public class TypeNotFoundException extends TypeRuntimeException {
	private static final long serialVersionUID = 4393460781350651186L;

	public TypeNotFoundException(String typeName) {
		super("Type not found: " + typeName);
	}

	public TypeNotFoundException(String typeName, Throwable cause) {
		super("Type not found: " + typeName, cause);
	}
}
