/*
 * Declares role creation, change and deletion, granting roles to identities, and lookups of roles
 * by id, name, identity, user or creator.
 */
package com.evdelin.bcp.authz.service;

import com.evdelin.bcp.User;
import com.evdelin.bcp.authz.Role;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * Role management. Argument order is roleId then identityId.
 */
public interface RoleService {

  UUID create(Role role);

  void modify(Role role);

  void delete(UUID roleId);

  void grant(UUID roleId, UUID identityId);

  void revoke(UUID roleId, UUID identityId);

  Optional<Role> get(UUID roleId);

  Optional<Role> getByName(String roleName);

  List<Role> getAllRole();

  List<Role> getByIdentity(UUID identityId);

  List<Role> getByUser(UUID userId);

  List<Role> getByCreateUser(UUID userId);

  List<User> getUsers(UUID roleId);

  UUID getRoleGroupCategoryId();

  /**
   * Takes a user id, unlike grant and revoke, which take an identity id.
   */
  boolean exist(UUID roleId, UUID userId);

}
