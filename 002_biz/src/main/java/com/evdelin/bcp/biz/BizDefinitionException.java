package com.evdelin.bcp.biz;

/**
 * Exception indicating an error in business service definition.
 */
public class BizDefinitionException extends BizRuntimeException {

	/**
	 * Changing this value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -7091692531187052411L;

	public BizDefinitionException(String msg) {
		super(msg);
	}

	public BizDefinitionException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
