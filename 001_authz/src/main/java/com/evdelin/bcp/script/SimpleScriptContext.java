package com.evdelin.bcp.script;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Variables kept in a map, in the order they were set.
 */
class SimpleScriptContext implements ScriptContext {
	private final Map<String, Object> variables = new LinkedHashMap<>();

	@Override
	public void set(String name, Object value) {
		variables.put(name, value);
	}

	Map<String, Object> getVariables() {
		return variables;
	}
}
