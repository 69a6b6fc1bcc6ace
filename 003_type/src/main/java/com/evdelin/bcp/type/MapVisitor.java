/*
 * Receives key-value entries through one overload per primitive type, byte[] and Object, so a
 * value can be passed without boxing; ObjectParser.parseMap takes one.
 */
package com.evdelin.bcp.type;

public interface MapVisitor extends VisitorBase {
	void visit(String key, Object value);
	void visit(String key, boolean value);
	void visit(String key, byte value);
	void visit(String key, short value);
	void visit(String key, int value);
	void visit(String key, long value);
	void visit(String key, float value);
	void visit(String key, double value);
	void visit(String key, char value);
	void visit(String key, byte[] value);
}
