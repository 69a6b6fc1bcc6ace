/*
 * Collection whose clone is narrowed to return a KSet.
 */
package com.evdelin.bcp.type;

public interface KSet extends KCollection {

    @Override
    public KSet clone();
}
