/*
 * Runtime exception raised when no business service matches a requested interface or name for a
 * type; each constructor builds the message from the pieces it is given.
 */
package com.evdelin.bcp.biz;

import com.evdelin.bcp.type.support.TypeDescriptor;

/**
 * Exception thrown when cannot find specified business service for type.
 * 
 */
public class BizServiceNotFoundException extends BizRuntimeException {
		
	private static final long serialVersionUID = -3670614800468127103L;

	public BizServiceNotFoundException(String msg) {
		super(msg);
	}
	
	public BizServiceNotFoundException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
	/**
	 * The message names the interface class and typeDescriptor.getName(), so both arguments must
	 * be non-null.
	 */
	public BizServiceNotFoundException(TypeDescriptor typeDescriptor, Class<?> intfType) {
		super(new StringBuilder("BizSerivce not found of interface[")
				  .append(intfType.getName())
				  .append("] for type[")
				  .append(typeDescriptor.getName())
		          .append("]")
				  .toString());
	}
	
	/**
	 * The BizInterface is appended in its toString form rather than through a getName call.
	 */
	public BizServiceNotFoundException(TypeDescriptor typeDescriptor, BizInterface bizIntf) {
		super(new StringBuilder("BizSerivce not found of ")
				  .append(bizIntf)
				  .append(" for type[")
		          .append(typeDescriptor.getName())
				  .append("]")
				  .toString());
	}
	
	/**
	 * Name-based lookup variant that quotes bizServiceName as given.
	 */
	public BizServiceNotFoundException(TypeDescriptor typeDescriptor, String bizServiceName) {
		super(new StringBuilder("BizSerivce not found of name[")
				  .append(bizServiceName)
				  .append("] for type[")
		          .append(typeDescriptor.getName())
				  .append("]")
				  .toString());
	}

}
