/*
 * Once the Spring Boot application reports ready, has the role service set up the public role.
 */
package com.evdelin.bcp.authz.internal.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;

public class AuthorizationInitializer {

	@Autowired
	private RoleServiceImpl roleService;

	@EventListener
	protected void onApplicationReady(ApplicationReadyEvent event) {
		roleService.initPublicRole();
	}

}
