package com.evdelin.bcp.user.internal.service;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Value;

import com.evdelin.bcp.SystemUser;
import com.evdelin.bcp.user.service.SystemUserService;

/**
 * The system users are the comma-separated names of the setting bcp.user.system-users; none when it
 * is not set.
 */
public class SystemUserServiceImpl implements SystemUserService {

	@Value("${bcp.user.system-users:}")
	private String[] names;

	@Override
	public SystemUser getUser(String name) {
		return name != null && Arrays.stream(names).map(String::trim).anyMatch(name::equals) ? new SystemUser() : null;
	}
}
