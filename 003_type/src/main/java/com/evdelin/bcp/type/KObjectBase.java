/*
 * Common root: type lookup, equality and hashing, a public clone, and a detail string.
 */
package com.evdelin.bcp.type;

public interface KObjectBase extends Cloneable {

    public KClass getType();

    @Override
    public boolean equals(Object obj);

    @Override
    public int hashCode();

    public KObjectBase clone();

    public String printDetailString();

}
