/*
 * Holds the system identity and role ids as plain fields for AbstractSysIdentityService to read
 * and replace; both start as empty sets.
 */
package com.evdelin.bcp.authz.internal.service;

import com.evdelin.bcp.authz.service.AbstractSysIdentityService;

import java.util.Collection;
import java.util.HashSet;
import java.util.UUID;

public class DefaultSysIdentityService extends AbstractSysIdentityService {

	private Collection<UUID> identityIds = new HashSet<>();

	private Collection<UUID> roleIds = new HashSet<>();

	@Override
	protected Collection<UUID> getIdentityIds() {
		return this.identityIds;
	}

	@Override
	protected Collection<UUID> getRoleIds() {
		return this.roleIds;
	}

	/**
	 * Setters store the given collection reference as is, so the caller's collection becomes the
	 * held state.
	 */
	@Override
	protected void setIdentityIds(Collection<UUID> identityIds) {
		this.identityIds = identityIds;
	}

	@Override
	protected void setRoleIds(Collection<UUID> roleIds) {
		this.roleIds = roleIds;
	}

}
