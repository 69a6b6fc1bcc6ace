package com.evdelin.bcp.user.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import com.evdelin.bcp.user.internal.service.SystemUserServiceImpl;
import com.evdelin.bcp.user.service.SystemUserService;
import com.evdelin.bcp.user.service.UserService;
import com.evdelin.bcp.user.service.impl.UserServiceImpl;

/**
 * Wires the user services under the names of their implementation classes, which is how other
 * modules look them up.
 */
@Configuration
public class UserAutoConfiguration {

	@Bean("com.evdelin.bcp.user.service.impl.UserServiceImpl")
	public UserService userService() {
		return new UserServiceImpl();
	}

	@Bean("com.evdelin.bcp.user.internal.service.SystemUserServiceImpl")
	public SystemUserService systemUserService() {
		return new SystemUserServiceImpl();
	}
}
