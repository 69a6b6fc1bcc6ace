/*
 * Marks a grant either as direct access or as delegation to another grantee.
 */
package com.evdelin.bcp.authz;

public enum AuthzType {
    /**
     * 权限类型：显式授权，将权限直接授权给主体实体
     */
    ACCESS,
    /**
     * 权限类型：委托，将主体实体的权限委托给其它主体
     */
    DELEGATE
}
