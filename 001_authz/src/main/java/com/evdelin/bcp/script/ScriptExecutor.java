package com.evdelin.bcp.script;

/**
 * Evaluates JavaScript expressions over a context and function libraries.
 */
public interface ScriptExecutor {

	/**
	 * The value of the expression as a plain Java value: Boolean, String, Double or Integer, null
	 * for null or undefined, a List for an array, and Java objects (such as a function's UUID
	 * or List) as they are.
	 */
	Object eval(String expression);
}
