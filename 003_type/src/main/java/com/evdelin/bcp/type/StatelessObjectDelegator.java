/*
 * Creates targets and gets or sets named properties on an object passed into each call.
 */
package com.evdelin.bcp.type;

public interface StatelessObjectDelegator {
	Object newTarget();
	Object getProperty(Object t, String name);
	void setProperty(Object t, String name, Object value);
}
