package com.evdelin.bcp.authz;

/**
 * A permission rule that is not a valid or supported expression, or that names a model the
 * Hibernate metamodel does not know.
 */
public class IllegalExpressionException extends RuleRuntimeException {
    private static final long serialVersionUID = 1395370467335834581L;

    public IllegalExpressionException(String msg) {
        super(msg);
    }

    public IllegalExpressionException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
