/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.metadata.runtime;

import org.springframework.core.io.Resource;

/**
 * Resolves a resource location, relative ones against the metadata item being read.
 */
public interface ResourceResolver {
	Resource getResource(String location);
}
