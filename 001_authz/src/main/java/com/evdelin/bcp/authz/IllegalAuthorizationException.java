package com.evdelin.bcp.authz;

/**
 * A plain unchecked exception, neither a subtype nor a supertype of AuthzRuntimeException, so a
 * catch of one does not catch the other.
 */
public class IllegalAuthorizationException extends RuntimeException {
    private static final long serialVersionUID = 2924307253974699109L;

    /**
     * The no-argument form leaves both message and cause null.
     */
    public IllegalAuthorizationException() {
    }

    /**
     * Constructs an IllegalAuthorizationException with the specified detail
     * message.
     *
     * @param s the detail message.
     */
    public IllegalAuthorizationException(String s) {
        super(s);
    }

    /**
     * Constructs an IllegalAuthorizationException with the specified cause and a
     * detail message of {@code (cause==null ? null : cause.toString())}
     * (which typically contains the class and detail message of {@code cause}).
     *
     * @param cause the cause (which is saved for later retrieval by the
     *              {@link #getCause()} method).  (A {@code null} value is permitted,
     *              and indicates that the cause is nonexistent or unknown.)
     */
    public IllegalAuthorizationException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructs an IllegalAuthorizationException with the specified detail
     * message and cause.
     *
     * <p> Note that the detail message associated with {@code cause} is
     * <i>not</i> automatically incorporated into this exception's detail
     * message.
     *
     * @param message the detail message (which is saved for later retrieval
     *                by the {@link #getMessage()} method).
     * @param cause   the cause (which is saved for later retrieval by the
     *                {@link #getCause()} method).  (A {@code null} value is
     *                permitted, and indicates that the cause is nonexistent or
     *                unknown.)
     */
    public IllegalAuthorizationException(String message, Throwable cause) {
        super(message, cause);
    }


}
