/*
 * Shared type loader, built once at class initialisation on the context that
 * Amino.getApplicationContext() returns then.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.amino.core.Amino;
import com.evdelin.bcp.type.TypeLoader;
import com.evdelin.bcp.type.support.DefaultTypeLoader;

public class SystemTypeLoader extends DefaultTypeLoader {
	public static final TypeLoader INSTANCE = new SystemTypeLoader();

	private SystemTypeLoader() {
		super(Amino.getApplicationContext());
	}
	
}
