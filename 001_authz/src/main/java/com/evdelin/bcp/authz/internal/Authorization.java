/*
 * Abstract record of one grant of a privilege to a grantee, with separate flags, grantors and
 * timestamps for the right to access and the right to delegate. Subclasses add what the grant
 * targets, and instances pass through PrivilegeDao's grant and revoke.
 */
package com.evdelin.bcp.authz.internal;

import java.time.Instant;
import java.util.UUID;

public abstract class Authorization {
	private UUID id;
	private UUID privilegeId;
	private UUID granteeId;
	/**
	 * Boxed Boolean, so a flag can stay null instead of false; QueryBuilder matches canAccess and
	 * canDelegate by these exact attribute names, so renaming the field breaks its criteria
	 * queries.
	 */
	private Boolean canAccess;
	private Boolean canDelegate;
	/**
	 * Access and delegation are kept apart, so each right records its own grantor and time.
	 */
	private UUID accessGrantor;
	private Instant accessGrantTime;
	private UUID delegateGrantor;
	private Instant delegateGrantTime;

	public UUID getId() {
		return id;
	}

	public UUID getPrivilegeId() {
		return privilegeId;
	}

	public UUID getGranteeId() {
		return granteeId;
	}

	public Boolean isCanAccess() {
		return canAccess;
	}

	public Boolean isCanDelegate() {
		return canDelegate;
	}

	public UUID getAccessGrantor() {
		return accessGrantor;
	}

	public Instant getAccessGrantTime() {
		return accessGrantTime;
	}

	public UUID getDelegateGrantor() {
		return delegateGrantor;
	}

	public Instant getDelegateGrantTime() {
		return delegateGrantTime;
	}

	public void setCanAccess(Boolean canAccess) {
		this.canAccess = canAccess;
	}

	public void setCanDelegate(Boolean canDelegate) {
		this.canDelegate = canDelegate;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public void setPrivilegeId(UUID privilegeId) {
		this.privilegeId = privilegeId;
	}

	public void setGranteeId(UUID granteeId) {
		this.granteeId = granteeId;
	}

	public void setAccessGrantor(UUID accessGrantor) {
		this.accessGrantor = accessGrantor;
	}

	public void setAccessGrantTime(Instant accessGrantTime) {
		this.accessGrantTime = accessGrantTime;
	}

	public void setDelegateGrantor(UUID delegateGrantor) {
		this.delegateGrantor = delegateGrantor;
	}

	public void setDelegateGrantTime(Instant delegateGrantTime) {
		this.delegateGrantTime = delegateGrantTime;
	}

	@Override
	public String toString() {
		// getClass().getSimpleName() puts the runtime subclass name first, e.g.
		// "ObjectAuthorization [id=...", unless a subclass overrides this method.
		return new StringBuilder(getClass().getSimpleName()).append(" [id=").append(id).append(", privilegeId=")
				.append(privilegeId).append(", granteeId=").append(granteeId).append(", canAccess=").append(canAccess)
				.append(", canDelegate=").append(canDelegate).append(", accessGrantor=").append(accessGrantor)
				.append(", accessGrantTime=").append(accessGrantTime).append(", delegateGrantor=")
				.append(delegateGrantor).append(", delegateGrantTime=").append(delegateGrantTime).append("]")
				.toString();
	}

}
