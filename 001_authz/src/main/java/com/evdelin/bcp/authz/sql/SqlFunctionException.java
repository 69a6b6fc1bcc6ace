/*
 * Error raised when a SQL function call cannot be built, as SqlLike does for a wrong argument
 * count.
 */
package com.evdelin.bcp.authz.sql;

import com.evdelin.bcp.authz.AuthzRuntimeException;

public class SqlFunctionException extends AuthzRuntimeException {

	private static final long serialVersionUID = 6014157248003654292L;

	public SqlFunctionException(String msg) {
		super(msg);
	}

	public SqlFunctionException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
