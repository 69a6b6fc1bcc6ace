package com.evdelin.bcp.authz.internal;

import java.util.UUID;

/**
 * Link entity: the user owns the identity.
 */
public class UserIdentity {
	private UUID id;
	private UUID identityId;
	private UUID userId;

	public void setIdentityId(UUID identityId) {
		this.identityId = identityId;
	}

	public void setUserId(UUID userId) {
		this.userId = userId;
	}

}
