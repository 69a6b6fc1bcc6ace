/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.metadata.context;

import org.springframework.beans.factory.BeanFactory;

/**
 * The metadata beans visible from one place, by name.
 */
public interface MetadataContext extends BeanFactory {
}
