/*
 * Looks users up through Hibernate: by id with a primary-key get, and by name with the named query
 * Query_UserByName bound to the parameter "name".
 */
package com.evdelin.bcp.user.service.impl;

import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate5.HibernateOperations;
import org.springframework.util.Assert;

import com.evdelin.bcp.User;
import com.evdelin.bcp.user.service.UserService;

/**
 * Reads users through the application's HibernateOperations; the mapping is
 * com/evdelin/bcp/user/User.hbm.xml.
 */
public class UserServiceImpl implements UserService {

	@Autowired
	private HibernateOperations template;

	@Override
	public User getUser(UUID id) {
		Assert.notNull(id, "'id' must not be null");
		return template.get(User.class, id);
	}

	@Override
	public User getUserByName(String name) {
		Assert.notNull(name, "'name' must not be null");
		List<?> users = template.findByNamedQueryAndNamedParam("Query_UserByName", "name", name);
		// If the query returns several rows, only the first is returned. Names are unique in
		// bcp_user, so at most one row is expected.
		return users.isEmpty() ? null : (User) users.get(0);
	}
}
