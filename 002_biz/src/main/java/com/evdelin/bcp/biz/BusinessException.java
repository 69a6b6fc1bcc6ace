/*
 * Unchecked exception for business-rule failures, with an optional message.
 */
package com.evdelin.bcp.biz;

public class BusinessException extends RuntimeException{

	private static final long serialVersionUID = -1972197848947011300L;

	
	public BusinessException(String message){
		super(message);
	}
	
	public BusinessException(){
		super();
	}
}
