/*
 * Grantee subtype that adds only its own serialization id.
 */
package com.evdelin.bcp.authz;

/**
 * 用户，主体实体之一
 */
public class Identity extends Grantee {
    private static final long serialVersionUID = -1507026556484135848L;
}
