package com.evdelin.bcp.user.service;

import java.util.UUID;

import com.evdelin.bcp.User;

/**
 * Reads the users stored in bcp_user.
 */
public interface UserService {

	/**
	 * The user with this id, or null when there is none.
	 */
	User getUser(UUID id);

	/**
	 * The user with this name, or null when there is none.
	 */
	User getUserByName(String name);
}
