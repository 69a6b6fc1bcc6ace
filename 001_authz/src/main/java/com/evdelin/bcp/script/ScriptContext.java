package com.evdelin.bcp.script;

/**
 * The variables a script sees by name.
 */
public interface ScriptContext {

	/**
	 * Binds a variable; a script reads it as a global of that name.
	 */
	void set(String name, Object value);
}
