/*
 * An ElementVisitor subtype that adds no members and inherits every visit overload.
 */
package com.evdelin.bcp.type;

public interface ArrayVisitor extends ElementVisitor {

}
