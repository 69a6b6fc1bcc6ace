/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.common;

/**
 * Something with a name.
 */
public interface Namable {
	String getName();
}
