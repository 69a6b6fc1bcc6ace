/*
 * Marker subtype of ElementVisitor with no members; ObjectParser.parseValue receives one.
 */
package com.evdelin.bcp.type;

public interface ValueVisitor extends ElementVisitor {
}
