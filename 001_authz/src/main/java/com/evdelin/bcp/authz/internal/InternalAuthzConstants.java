/*
 * Shared names for the authorization module: named-query keys for data-access code, Spring bean
 * names used as qualifiers, and fixed UUIDs for the built-in privilege, role and system user. The
 * class holds only static final values and cannot be instantiated.
 */
package com.evdelin.bcp.authz.internal;

import java.util.UUID;

final public class InternalAuthzConstants {
	/**
	 * Private so the class serves only as a holder of constants.
	 */
	private InternalAuthzConstants() {

	}

	//权限相关查询
	public final static String QUERY_USERIDENTITY = "Query_UserIdentity"; // 按用户ID和身份ID查询用户身份
	public final static String QUERY_IDENTITYROLE = "Query_IdentityRole"; // 按身份ID和角色ID查询身份角色
	public final static String QUERY_IDENTITY_ID_BY_USERID = "Query_IdentityIdByUserId"; // 根据用户ID查询身份ID
	public final static String QUERY_IDENTITY_ID_BY_ROLEID = "Query_IdentityIdByRoleId"; // 根据角色ID查询身份ID
	public final static String QUERY_IDENTITY_ID_BY_CREATEUSERID = "Query_IdentityIdByCreateUserId"; // 根据创建用户ID查询身份ID
	public final static String QUERY_USER_ID_BY_IDENTITYID = "Query_UserIdByIdentityId"; // 根据身份ID查询用户ID
	public final static String QUERY_ROLE_ALL = "Query_RoleAll"; // 查询所有的角色
	public final static String QUERY_ROLE_ID_BY_IDENTITYID = "Query_RoleIdByIdentityId"; // 根据身份ID查询角色ID
	public final static String QUERY_ROLE_ID_BY_CREATEUSERID = "Query_RoleIdByCreateUserId"; // 根据创建用户ID查询角色ID
	/**
	 * Query name paired with RoleDao.insertPublicRole by name only.
	 */
	public final static String INSERT_PUBLIC_ROLE = "Insert_PublicRole";
	
	/**
	 * Token, object and rule groups each have a base check plus access and delegate variants,
	 * matching the canAccess and canDelegate flags of Authorization.
	 */
	public final static String QUERY_TOKENAUTHZ = "Query_TokenAuthz"; // 验证令牌授权
	public final static String QUERY_TOKENAUTHZ_ACCESS = "Query_TokenAuthz_Access"; // 验证令牌访问授权
	public final static String QUERY_TOKENAUTHZ_DELEGATE = "Query_TokenAuthz_Delegate"; // 验证令牌委托授权
	public final static String QUERY_TOKENAUTHZ_GRANTEE = "Query_TokenAuthz_Grantee"; // 返回令牌授权集合
	public final static String QUERY_TOKENAUTHZ_PRIVILEGE = "Query_TokenAuthz_Privilege"; // 返回身份下授权的令牌ID列表

	public final static String QUERY_OBJECTAUTHZ = "Query_ObjectAuthz"; // 验证对象授权
	public final static String QUERY_OBJECTAUTHZ_ACCESS = "Query_ObjectAuthz_Access"; // 验证对象访问授权
	public final static String QUERY_OBJECTAUTHZ_DELEGATE = "Query_ObjectAuthz_Delegate"; // 验证对象委托授权
	public final static String QUERY_OBJECTAUTHZ_GRANTEE = "Query_ObjectAuthz_Grantee"; // 返回参考上下文拥有的对象授权集合
	public final static String QUERY_OBJECTAUTHZ_OBJECT = "Query_ObjectAuthz_Object"; // 返回被授权的对象ID列表

	public final static String QUERY_RULEAUTHZ = "Query_RuleAuthz"; // 验证规则授权
	public final static String QUERY_RULEAUTHZ_ACCESS = "Query_RuleAuthz_Access"; // 验证规则访问授权
	public final static String QUERY_RULEAUTHZ_DELEGATE = "Query_RuleAuthz_Delegate"; // 验证规则委托授权
	public final static String QUERY_RULEAUTHZ_GRANTEE = "Query_RuleAuthz_Grantee"; // 返回参考上下文拥有的规则授权集合

	//内部常量
	public final static String BEAN_RULEVERIFY_SERVICE = "com.evdelin.bcp.authz.internal.rule.RuleVerifyService"; // 规则校验器的Bean名
	public final static String BEAN_QUERY_BUILDER = "com.evdelin.bcp.authz.internal.QueryBuilder"; // 查询构建器的Bean名
	public final static String BEAN_AUTHZ_INITIALIZER = "com.evdelin.bcp.authz.internal.AuthorizationInitializer"; // 初始化Bean名
	public final static String ROLE_GROUP_CATEGORY = "com.evdelin.bcp.authz.RoleGroupCategory"; // 角色分组的分类名
	/**
	 * Named for the batch form of the token access check, for many privilege IDs at once.
	 */
	public final static String QUERY_TOKENAUTHZ_BATCH_ACCESS = "Query_TokenAuthz_Batch_Access"; // 批量验证令牌访问授权
	public final static String EXPRESSION_PARAM_NAME = "data";
	public final static String ADMIN_PRIVILEGE = "com.evdelin.bcp.authz.AdminPrivilege"; // 后台管理权限名
	/**
	 * UUID.fromString on a fixed literal gives the same value on every run, so these three IDs
	 * stay stable across restarts.
	 */
	public final static UUID ADMIN_PRIVILEGE_ID = UUID.fromString("FFFFFFFF-FFFF-FFFF-AAAA-FFFFFFFFFFFF"); // 后台管理权限ID
	public final static UUID PUBLIC_ROLE_ID = UUID.fromString("FFFFFFFF-FFFF-FFFF-BBBB-FFFFFFFFFFFF"); // 公共角色ID
	public final static UUID SYS_USER_ID = UUID.fromString("FFFFFFFF-FFFF-FFFF-CCCC-FFFFFFFFFFFF"); // 系统用户的ID
}
