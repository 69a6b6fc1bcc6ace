package com.evdelin.bcp.authz;

/**
 * Unchecked error of a permission rule: one that cannot be parsed, translated or evaluated.
 */
public class RuleRuntimeException extends AuthzRuntimeException {
    private static final long serialVersionUID = -2841526049561316797L;

    public RuleRuntimeException(String msg) {
        super(msg);
    }

    public RuleRuntimeException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
