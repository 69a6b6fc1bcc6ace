/*
 * Marker subtype of ElementVisitor with no members; ObjectParser.parseSet receives one.
 */
package com.evdelin.bcp.type;

public interface SetVisitor extends ElementVisitor {
}
