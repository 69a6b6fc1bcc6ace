/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.common;

/**
 * A value computed once, on first use; thread-safe.
 */
public abstract class LazyInit<T> {
	private volatile T value;

	protected LazyInit() {
	}

	protected abstract T computeValue();

	public T get() {
		T result = value;
		if (result == null) {
			synchronized (this) {
				result = value;
				if (result == null) {
					value = result = computeValue();
				}
			}
		}
		return result;
	}
}
