package com.evdelin.bcp.script;

import java.util.List;

/**
 * Makes script contexts and executors.
 */
public final class ScriptExecutorFactory {

	private ScriptExecutorFactory() {
	}

	/**
	 * A new context holding its variables in memory.
	 */
	public static ScriptContext createSimpleScriptContext() {
		return new SimpleScriptContext();
	}

	/**
	 * An executor whose scripts see the context's variables and call the libraries' functions by
	 * name; a variable hides a function of the same name.
	 */
	public static ScriptExecutor createScriptExecutor(ScriptContext context, List<ScriptFunctionLibrary> libraries) {
		return new RhinoScriptExecutor(context, libraries);
	}
}
