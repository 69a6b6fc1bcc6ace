package com.evdelin.bcp.authz.dao;

import com.evdelin.bcp.authz.AuthzType;
import com.evdelin.bcp.authz.Privilege;
import com.evdelin.bcp.authz.internal.Authorization;
import com.evdelin.bcp.authz.internal.ObjectAuthorization;
import com.evdelin.bcp.authz.internal.RuleAuthorization;
import com.evdelin.bcp.authz.internal.TokenAuthorization;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stores and checks token, object and rule authorizations.
 */
public interface PrivilegeDao {
	/**
	 * 授权
	 * 
	 * @param authorization 授权
	 */
	void grant(Authorization authorization);

	/**
	 * 撤消授权
	 * 
	 * @param authorization 授权
	 */
	void revoke(Authorization authorization);

	/**
	 * 验证令牌授权
	 * 
	 * @param privilegeId 权限ID
	 * @param granteeId   被授权人ID
	 * @param type        授权类型
	 * @return 验证结果
	 */
	boolean verifyTokenAuthorization(UUID privilegeId, UUID granteeId, AuthzType type);

	/**
	 * 批量验证令牌授权
	 * 
	 * @param privilegeIds 权限ID集合
	 * @param identityId   身份ID
	 * @param type         授权类型
	 * @return 验证结果，key为权限ID，value为验证结果
	 */
	Map<UUID, Boolean> verifyTokenAuthorization(Collection<UUID> privilegeIds, UUID identityId, AuthzType type);

	/**
	 * 验证对象授权
	 * 
	 * @param privilegeId 权限ID
	 * @param identityId  身份ID
	 * @param objId       被授权对象ID
	 * @param type        验证类型
	 * @return 验证结果
	 */
	boolean verifyObjectAuthorization(UUID privilegeId, UUID identityId, UUID objId, AuthzType type);

	/**
	 * 返回身份关联的规则授权
	 * 
	 * @param privilegeId 权限ID
	 * @param identityId  身份ID
	 * @param authzType   授权类型
	 * @return 规则授权集合
	 */
	List<RuleAuthorization> getRuleAuthorizations(UUID privilegeId, UUID identityId, AuthzType authzType);

	/**
	 * 返回授权的被授权人ID集合
	 * 
	 * @param privilegeId 权限ID
	 * @param authzType   授权类型
	 * @return 被授权人ID列表
	 */
	List<UUID> getTokenAuthorizationGrantee(UUID privilegeId, AuthzType authzType);

	/**
	 * 返回授权的被授权对象实例ID集合
	 */
	List<UUID> getObjectAuthorizationGrantee(UUID privilegeId, UUID objId, AuthzType authzType);

	/**
	 * 返回规则授权集合
	 * 
	 * @param privilegeId 权限ID
	 * @param authzType   授权类型
	 * @return 规则授权列表
	 */
	List<RuleAuthorization> getRuleAuthorizationGrantee(UUID privilegeId, UUID grantorId, AuthzType authzType);

	/**
	 * 根据查询指定权限下预授权的对象列表
	 *
	 * @param privilege      权限
	 * @param identityId     身份
	 * @param authzType      授权类型
	 * @param objType        对象类型
	 * @param firstResult    起始记录号
	 * @param maxResults    最大记录数
	 * @param orderBy    排序规则
	 * @return 预授权对象列表
	 */
	<T> List<T> getAuthorizedObjects(Privilege privilege, UUID identityId, AuthzType authzType,Class<T> objType, int firstResult, int maxResults, String orderBy);

	/**
	 * 返回身份下授权的令牌列表
	 * 
	 * @param identityId 身份ID
	 * @param authzType  授权类型
	 * @return 权限ID列表
	 */
	List<UUID> getGrantedTokenPrivileges(UUID identityId, AuthzType authzType);

	/**
	 * 返回身份下授权的对象ID列表
	 */
	List<UUID> getGrantedObjectIds(UUID privilegeId, UUID granteeId, AuthzType authzType);

	/**
	 * A token authorization is looked up by privilege and grantee alone.
	 */
	TokenAuthorization getTokenAuthorization(UUID privilegeId, UUID granteeId);

	/**
	 * An object authorization needs the object ID as a third key. The same privilege and identity
	 * can hold many rows, one per object.
	 */
	ObjectAuthorization getObjectAuthorization(UUID privilegeId, UUID identityId, UUID objId);

	/**
	 * A rule authorization, like a token one, is keyed by privilege and grantee only, with no
	 * object ID.
	 */
	RuleAuthorization getRuleAuthorization(UUID privilegeId, UUID granteeId);
}
