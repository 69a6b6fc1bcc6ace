package com.evdelin.bcp.authz;

import org.springframework.core.NestedRuntimeException;

/**
 * Unchecked authorization error built on Spring's NestedRuntimeException, so callers need not
 * declare it and it can carry a cause.
 */
public class AuthzRuntimeException extends NestedRuntimeException {
    private static final long serialVersionUID = -6380237664760722958L;

    /**
     * Construct an <code>AuthzRuntimeException</code> with the specified detail
     * message.
     *
     * @param msg the detail message
     */
    public AuthzRuntimeException(String msg) {
        super(msg);
    }

    /**
     * Construct an <code>AuthzRuntimeException</code> with the specified detail
     * message and nested exception.
     *
     * @param msg   the detail message
     * @param cause the nested exception
     */
    public AuthzRuntimeException(String msg, Throwable cause) {
        super(msg, cause);
    }


}
