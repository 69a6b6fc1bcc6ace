package com.evdelin.bcp.script;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.Parser;
import org.springframework.core.io.ClassPathResource;

import com.evdelin.bcp.script.config.ScriptAutoConfiguration;

public class ScriptExecutorTest {

	public static class Doc {
		public String getName() {
			return "x";
		}

		public int getLevel() {
			return 2;
		}
	}

	/**
	 * A rule reads the bean bound as "data" and calls the authz library's functions, also after
	 * the parser has run first (as the rule translation does).
	 */
	@Test
	void evaluatesARuleOverDataWithTheAuthzFunctions() {
		ScriptFunctionLibrary library = new ScriptAutoConfiguration().functionLibraryMech()
				.createStaticBeanByResource(new ClassPathResource("/com/evdelin/bcp/authz/AuthzScriptFunction.jmx"));
		new Parser().parse("data.level >= 2", null, 0);
		ScriptContext context = ScriptExecutorFactory.createSimpleScriptContext();
		context.set("data", new Doc());
		ScriptExecutor executor = ScriptExecutorFactory.createScriptExecutor(context, List.of(library));

		assertEquals(Boolean.TRUE, executor.eval("data.level >= 2 && data.name == 'x' && GetCurrentIdentityId() == null && GetCurrentUserId() == null"));
		assertEquals(List.of("x", 3.0), executor.eval("[data.name, data.level + 1]"));
	}
}
