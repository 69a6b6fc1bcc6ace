package com.evdelin.bcp.authz.dao;

import com.evdelin.bcp.authz.Role;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * Persistence for roles and their identity links. grant, revoke and exist take the role ID first.
 */
public interface RoleDao {
	/**
	 * 插入新角色
	 * 
	 * @param r 新角色实例
	 * @return 新角色ID
	 */
	UUID insert(Role r);

	/**
	 * 更新角色
	 * 
	 * @param r 被更新角色
	 */
	void update(Role r);

	/**
	 * 删除角色
	 * 
	 * @param id 角色ID
	 */
	void delete(UUID id);

	/**
	 * 授权
	 * 
	 * @param roleId     角色ID
	 * @param identityId 身份ID
	 */
	void grant(UUID roleId, UUID identityId);

	/**
	 * 撤消授权
	 * 
	 * @param roleId     角色ID
	 * @param identityId 身份ID
	 */
	void revoke(UUID roleId, UUID identityId);

	/**
	 * 返回角色
	 * 
	 * @param id 角色ID
	 * @return 角色
	 */
	Role getById(UUID id);

	/**
	 * 返回所有角色
	 */
	List<Role> getAll();

	/**
	 * 返回身份拥有的角色
	 * 
	 * @param identityId 身份ID
	 * @return 角色ID列表
	 */
	List<UUID> getByIdentity(UUID identityId);
	
	/**
	 * 返回创建用户持有的角色id列表
	 * 
	 * @param userId 用户ID
	 * @return 角色列表
	 */
	List<UUID> getByCreateUser(UUID userId);
	
	/**
	 * Takes no arguments, so what this inserts is decided entirely by the implementation.
	 */
	void insertPublicRole();

	/**
	 * 根据角色名称查询
	 */
	Optional<Role> getByName(String name);

	/**
	 * Returns loaded Role objects, whereas getByIdentity returns only role IDs for the same
	 * identity.
	 */
	List<Role> getByIdentityId(UUID identityId);
	
	/**
	 * Takes a user id, not an identity id.
	 */
	boolean exist(UUID roleId, UUID userId);
	
}
