package com.evdelin.bcp.authz.internal;

import java.util.UUID;

/**
 * Link entity: the identity holds the role.
 */
public class IdentityRole {
	private UUID id;
	private UUID roleId;
	private UUID identityId;

	public void setRoleId(UUID roleId) {
		this.roleId = roleId;
	}

	public void setIdentityId(UUID identityId) {
		this.identityId = identityId;
	}

}
