/*
 * Holds string constants for the authorization module. They cover a session attribute name and the
 * bean name of the script function library. They also cover the name, version, XML namespace and
 * root element of the privilege metadata mechanism, plus the bean names under which the
 * autoconfiguration registers each DAO and service. The private constructor keeps the class from
 * being instantiated.
 */
package com.evdelin.bcp.authz;

public final class AuthzConstants {
    /**
     * session key for current identity id
     */
    public static final String SESSION_CURRENT_IDENTITY_ID = "currentIdentityId";
    public static final String AUTHZ_FUNCTION_LIBRARY = "com.evdelin.bcp.authz.AuthzScriptFunction";
    public static final String PRIVILEGE_MECH = "bcp.authz.privilege";
    public static final String PRIVILEGE_MECH_VERSION = "1.0.0";
    public static final String PRIVILEGE_NAMESPACE = "http://www.evdelin.cn/schema/bcp-privilege";
    public static final String PRIVILEGE_ROOT_ELEMENT = "privilege";
    public static final String BEAN_IDENTITY_DAO = "com.evdelin.bcp.authz.dao.IdentityDao";
    public static final String BEAN_IDENTITY_SERVICE = "com.evdelin.bcp.authz.service.IdentityService";
    public static final String BEAN_ROLE_DAO = "com.evdelin.bcp.authz.dao.RoleDao";
    public static final String BEAN_ROLE_SERVICE = "com.evdelin.bcp.authz.service.RoleService";
    public static final String BEAN_PRIVILEGE_DAO = "com.evdelin.bcp.authz.dao.PrivilegeDao";
    public static final String BEAN_PRIVILEGE_SERVICE = "com.evdelin.bcp.authz.service.PrivilegeService";
    public static final String BEAN_PRIVILEGE_META_SERVICE = "com.evdelin.bcp.authz.service.PrivilegeMetaService";
    public static final String BEAN_SYSIDENTITY_SERVICE = "com.evdelin.bcp.authz.service.SysIdentityService";

    private AuthzConstants() {
    }
}
