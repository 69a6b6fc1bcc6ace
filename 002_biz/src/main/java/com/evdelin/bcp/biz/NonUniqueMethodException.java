/*
 * Runtime exception for a method name that matches several business methods, optionally carrying
 * the matching methods.
 */
package com.evdelin.bcp.biz;

import java.util.List;

/**
 * Exception thrown because there are more than one method of specified name or description.
 * 
 */
public class NonUniqueMethodException extends BizRuntimeException {
	
	private static final long serialVersionUID = 4722293172647300542L;

    /**
     * Stays null when built through the message-only constructors; it is set by the name-based
     * constructors or by setMethods.
     */
    private BizMethod[] methods;

	public NonUniqueMethodException(String msg) {
		super(msg);
	}
	
	public NonUniqueMethodException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
	public NonUniqueMethodException(String methodName, BizMethod... methods) {
		super(new StringBuilder("More than one method of name '")
				  .append(methodName)
				  .append("' are found")
				  .toString());
		this.methods = methods;
	}

	/**
	 * Copies the list into an array of its size, so later changes to the list do not affect the
	 * exception.
	 */
	public NonUniqueMethodException(String methodName, List<? extends BizMethod> methods) {
		super(new StringBuilder("More than one method of name '")
				  .append(methodName)
				  .append("' are found")
				  .toString());
		this.methods = methods.toArray(new BizMethod[methods.size()]);
	}

    public BizMethod[] getMethods() {
        return methods;
    }

    public void setMethods(BizMethod[] methods) {
        this.methods = methods;
    }

}
