/*
 * Starts the whole application on a random port and checks the example module. It looks at a type
 * from the module's metadata and at the POST /biz endpoint, which calls a biztype method through
 * form fields. The plan helper builds the form, so each test only varies the parameters.
 */
package com.evdelin.bcp.app;

import static org.junit.jupiter.api.Assertions.*;

import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.Types;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.context.WebServerApplicationContext;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT)
class BcpApplicationTest {

	@Autowired
	private WebServerApplicationContext context;

	@Autowired
	private TestRestTemplate rest;

	@Test
	void startsWithTheExampleModule() {
		// A port above zero shows that the embedded server really started.
		assertTrue(context.getWebServer().getPort() > 0);
		KObject task = Types.loadClass("example.Task").newInstance();
		assertEquals("MEDIUM", task.get("priority").getString());
		assertTrue(task.getType().hasAttribute("code"));
	}

	/**
	 * POST /biz with the form fields of a call of example.TaskBiz's method plan.
	 */
	private ResponseEntity<String> plan(String... paras) {
		MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
		form.add("defineName", "example.TaskBiz");
		form.add("methodName", "plan");
		// The parameters go as text in order: the id, the task as JSON, then the days.
		form.addAll("paras", List.of(paras));
		return rest.postForEntity("/biz", form, String.class);
	}

	@Test
	void postBizCallsTheExampleBiztype() {
		UUID id = UUID.randomUUID();
		assertEquals("{\"returnState\":\"SUCCESS\",\"result\":\"example.Task T1 (" + id + ") planned for 3 days\"}",
				plan(id.toString(), "{\"code\":\"T1\"}", "3").getBody());
	}

	@Test
	void postBizAnswersErrorOnlyForBusinessExceptions() {
		String id = UUID.randomUUID().toString();
		// Eleven days is over the configured maximum of ten, which is a business failure and is
		// answered as ERROR in the body. Truncated JSON is not a business failure and gives status
		// 500 instead.
		assertEquals("{\"returnState\":\"ERROR\",\"result\":\"A task takes at most 10 days\"}", plan(id, "{\"code\":\"T1\"}", "11").getBody());
		assertEquals(500, plan(id, "{\"code\":", "3").getStatusCodeValue());
	}
}
