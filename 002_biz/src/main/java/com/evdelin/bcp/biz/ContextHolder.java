/*
 * Holds one CompleteContext per thread; get returns null until set, and remove clears it so a
 * reused thread does not keep stale state.
 */
package com.evdelin.bcp.biz;

import com.evdelin.amino.metadata.bean.CompletingMetadataBean;

public class ContextHolder {

    private static final ThreadLocal<CompletingMetadataBean.CompleteContext> LOCAL = new ThreadLocal<>();

    public static void set(CompletingMetadataBean.CompleteContext value) {
        LOCAL.set(value);
    }

    public static CompletingMetadataBean.CompleteContext get() {
        return LOCAL.get();
    }

    public static void remove() {
        LOCAL.remove();
    }
}
