/*
 * Root of the visitor interfaces, exposing the KObject target through getTarget.
 */
package com.evdelin.bcp.type;

public interface VisitorBase {
	KObject getTarget();
}
