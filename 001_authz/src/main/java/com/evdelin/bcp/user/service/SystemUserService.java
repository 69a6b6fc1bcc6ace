package com.evdelin.bcp.user.service;

import com.evdelin.bcp.SystemUser;

/**
 * Knows the system users named in the application's settings.
 */
public interface SystemUserService {

	/**
	 * The system user with this name, or null when the name is not one.
	 */
	SystemUser getUser(String name);
}
