/*
 * Visitor with one visit overload per primitive type, plus Object and byte[]. A primitive argument
 * binds to its exact overload without boxing.
 */
package com.evdelin.bcp.type;

public interface ElementVisitor extends VisitorBase {

	void visit(Object element);

	void visit(boolean element);

	void visit(byte element);

	void visit(short element);

	void visit(int element);

	void visit(long element);

	void visit(float element);

	void visit(double element);

	void visit(char element);

	void visit(byte[] element);

}
