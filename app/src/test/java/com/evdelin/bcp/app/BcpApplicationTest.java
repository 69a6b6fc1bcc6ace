package com.evdelin.bcp.app;

import static org.junit.jupiter.api.Assertions.*;

import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.Types;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.web.context.WebServerApplicationContext;

@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT)
class BcpApplicationTest {

	@Autowired
	private WebServerApplicationContext context;

	@Test
	void startsWithTheExampleModule() {
		assertTrue(context.getWebServer().getPort() > 0);
		KObject task = Types.loadClass("example.Task").newInstance();
		assertEquals("MEDIUM", task.get("priority").getString());
		assertTrue(task.getType().hasAttribute("code"));
	}
}
