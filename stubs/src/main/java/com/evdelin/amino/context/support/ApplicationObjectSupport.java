/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.context.support;

/**
 * Base of beans that need the Spring context they live in.
 */
public abstract class ApplicationObjectSupport extends org.springframework.context.support.ApplicationObjectSupport {
}
