package com.evdelin.bcp.script.spi;

import com.evdelin.bcp.script.ScriptContext;

/**
 * A function scripts call by the name its library gives it.
 */
public interface ScriptFunctionSpi {

	/**
	 * @param context the context of the calling script
	 * @param args    the call's arguments as plain Java values
	 * @return the result, handed to the script as a Java value
	 */
	Object invoke(ScriptContext context, Object[] args);
}
