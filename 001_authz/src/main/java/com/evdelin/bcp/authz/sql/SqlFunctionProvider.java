/*
 * Registry shared by the whole process that finds SqlFunction beans by their name(). The map is
 * read from the application context on the first lookup and reused afterwards. get throws for an
 * unknown name, while find returns null.
 */
package com.evdelin.bcp.authz.sql;

import com.evdelin.amino.common.MissingObjectException;
import com.evdelin.amino.context.ApplicationContextProvider;

import java.util.HashMap;
import java.util.Map;

import org.springframework.util.Assert;

public class SqlFunctionProvider {
	private static SqlFunctionProvider instance = null;

	public static SqlFunctionProvider getInstance() {
		if (instance == null) {
			instance = new SqlFunctionProvider();
		}
		return instance;
	}

	/**
	 * Volatile so that the double-checked read in getFunctions sees a fully built map.
	 */
	private volatile Map<String, SqlFunction> functions;

	private SqlFunctionProvider() {

	}

	/**
	 * Filled on first use from every SqlFunction bean in the application context, and published
	 * only once full. If two beans share a name(), the later put replaces the earlier one.
	 */
	protected Map<String, SqlFunction> getFunctions() {
		if (functions == null) {
			synchronized (this) {
				if (functions == null) {
					Map<String, SqlFunction> filled = new HashMap<>();
					Map<String, SqlFunction> beans = ApplicationContextProvider.getContext()
							.getBeansOfType(SqlFunction.class);
					beans.values().forEach(e -> {
						filled.put(e.name(), e);
					});
					functions = filled;
				}
			}
		}
		return functions;
	}

	public SqlFunction get(String funcName) {
		Assert.notNull(funcName, "'funcName' must not be null");
		SqlFunction func = getFunctions().get(funcName);
		if (func == null) {
			// An unknown name fails here, e.g. get("foo") throws with the message SqlFunction[foo]
			// not found.
			throw new MissingObjectException(new StringBuilder("SqlFunction[").append(funcName).append("] not found").toString());
		}
		return func;
	}
	
	/**
	 * Same lookup as get, but an unknown name yields null, letting callers test whether a function
	 * exists.
	 */
	public SqlFunction find(String funcName) {
		Assert.notNull(funcName, "'funcName' must not be null");
		return getFunctions().get(funcName);
	}

}
