/*
 * Authorization aimed at one object instance, identified by objId; QueryBuilder's object subquery
 * selects it through the "objId" attribute name.
 */
package com.evdelin.bcp.authz.internal;

import java.util.UUID;

public class ObjectAuthorization extends Authorization {
	private UUID objId;

	public UUID getObjId() {
		return objId;
	}

	public void setObjId(UUID objId) {
		this.objId = objId;
	}

	@Override
	public String toString() {
		// Places objId after privilegeId; inherited fields come through the getters because they
		// are private in the base.
		return new StringBuilder("ObjectAuthorization [id=").append(getId()).append(", privilegeId=")
				.append(getPrivilegeId()).append(", objId=").append(objId).append(", granteeId=").append(getGranteeId())
				.append(", canAccess=").append(isCanAccess()).append(", canDelegate=").append(isCanDelegate())
				.append(", accessGrantor=").append(getAccessGrantor()).append(", accessGrantTime=")
				.append(getAccessGrantTime()).append(", delegateGrantor=").append(getDelegateGrantor())
				.append(", delegateGrantTime=").append(getDelegateGrantTime()).append("]").toString();
	}

}
