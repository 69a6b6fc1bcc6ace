package com.evdelin.bcp.authz.dao;

import com.evdelin.bcp.authz.Identity;

import java.util.List;
import java.util.UUID;

/**
 * Persistence for identities and their role links. getByUser, getByRole, getByCreateUser and
 * getUsers return only IDs. Callers load the full Identity separately.
 */
public interface IdentityDao {

	/**
	 * 插入新身份
	 * 
	 * @param identity 新身份实例
	 * @return 新身份ID
	 */
	UUID insert(Identity identity);

	/**
	 * 更新身份
	 * 
	 * @param identity 被更新的身份
	 */
	void update(Identity identity);

	/**
	 * 删除身份
	 * 
	 * @param identityId 身份ID
	 */
	void delete(UUID identityId);

	/**
	 * 授权
	 * 
	 * @param identityId 身份ID
	 * @param userId     用户ID
	 */
	void grant(UUID identityId, UUID userId);

	/**
	 * 撤消授权
	 * 
	 * @param identityId 身份ID
	 * @param userId     用户ID
	 */
	void revoke(UUID identityId, UUID userId);

	/**
	 * 返回身份
	 * 
	 * @param identityId 身份ID
	 * @return 身份
	 */
	Identity getById(UUID identityId);

	/**
	 * 返回用户拥有的身份
	 * 
	 * @param userId 用户ID
	 * @return 身份
	 */
	List<UUID> getByUser(UUID userId);

	/**
	 * 返回角色拥有的身份
	 * 
	 * @param roleId 角色ID
	 * @return 身份
	 */
	List<UUID> getByRole(UUID roleId);

	/**
	 * 根据创建用户ID返回身份集合
	 * 
	 * @param userId 创建用户ID
	 * @return 身份
	 */
	List<UUID> getByCreateUser(UUID userId);

	/**
	 * 返回身份ID关联的用户ID
	 * 
	 * @param identityId 身份ID
	 * @return 用户ID
	 */
	List<UUID> getUsers(UUID identityId);
	
	/**
	 * Unlike getByUser, this returns loaded Identity instances for the user rather than their IDs.
	 */
	List<Identity> getIdentityByUserId(UUID userId);

}
