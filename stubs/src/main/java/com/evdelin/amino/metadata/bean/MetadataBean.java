/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.metadata.bean;

/**
 * Marker of a bean made from a metadata item.
 */
public interface MetadataBean {
}
