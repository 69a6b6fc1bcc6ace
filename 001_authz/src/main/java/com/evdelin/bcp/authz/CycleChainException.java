package com.evdelin.bcp.authz;

import java.util.List;
import java.util.UUID;

/**
 * Extends IllegalStateException, so existing catches of that type also catch it.
 */
public class CycleChainException extends IllegalStateException {
    private static final long serialVersionUID = 78817766775920355L;
    /**
     * Only the list constructor sets this; every other constructor leaves it null.
     */
    private List<UUID> cycleChain;

    public CycleChainException() {
    }

    /**
     * Constructs a CycleChainException with the specified detail
     * message.
     *
     * @param s the detail message.
     */
    public CycleChainException(String s) {
        super(s);
    }

    /**
     * Constructs a CycleChainException with the specified cause and a
     * detail message of {@code (cause==null ? null : cause.toString())}
     * (which typically contains the class and detail message of {@code cause}).
     *
     * @param cause the cause (which is saved for later retrieval by the
     *              {@link #getCause()} method).  (A {@code null} value is permitted,
     *              and indicates that the cause is nonexistent or unknown.)
     */
    public CycleChainException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructs a CycleChainException with the specified detail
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
    public CycleChainException(String message, Throwable cause) {
        super(message, cause);
    }

    public CycleChainException(List<UUID> cycleChain) {
        // The message embeds the list's toString, so ids a and b give "found cycle chain: [a, b,
        // a]".
        this("found cycle chain: " + cycleChain);
        // Kept by reference, so later changes to the caller's list show through getCycleChain.
        this.cycleChain = cycleChain;
    }

    public List<UUID> getCycleChain() {
        return cycleChain;
    }
}
