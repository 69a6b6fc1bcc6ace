/*
 * Grantee subtype; a role counts as the public role when its id equals the fixed internal public
 * role id.
 */
package com.evdelin.bcp.authz;

import com.evdelin.bcp.authz.internal.InternalAuthzConstants;

/**
 * 角色，主体实体之一
 */
public class Role extends Grantee {
    private static final long serialVersionUID = 6160612459892253794L;

    public boolean isPublicRole() {
        return InternalAuthzConstants.PUBLIC_ROLE_ID.equals(getId());
    }
}
