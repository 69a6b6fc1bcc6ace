/*
 * Implements role management on the role and identity DAOs, checking arguments with Spring Assert
 * before each write goes to RoleDao. Granting or revoking a role that the system-identity service
 * reports as a system role rebuilds that service's cached sets. Lookups by user or role go from
 * users to identities and then to roles or users, gather ids in hash sets to drop repeats, and
 * resolve each id, skipping those that no longer resolve. The fixed public role is created on
 * demand and cannot be deleted.
 */
package com.evdelin.bcp.authz.internal.service;

import com.evdelin.bcp.User;
import com.evdelin.bcp.authz.Role;
import com.evdelin.bcp.authz.dao.IdentityDao;
import com.evdelin.bcp.authz.dao.RoleDao;
import com.evdelin.bcp.authz.internal.InternalAuthzConstants;
import com.evdelin.bcp.authz.service.IdentityService;
import com.evdelin.bcp.authz.service.RoleService;
import com.evdelin.bcp.authz.service.SysIdentityService;
import com.evdelin.bcp.group.GroupCategory;
import com.evdelin.bcp.user.service.UserService;

import java.time.Instant;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

public class RoleServiceImpl implements RoleService {
  @Autowired
  @Qualifier("com.evdelin.bcp.authz.dao.RoleDao")
  private RoleDao roleDao;
  @Autowired
  @Qualifier("com.evdelin.bcp.user.service.impl.UserServiceImpl")
  private UserService userService;
  @Autowired
  @Qualifier("com.evdelin.bcp.authz.dao.IdentityDao")
  private IdentityDao identityDao;
  @Autowired
  @Qualifier("com.evdelin.bcp.authz.service.IdentityService")
  private IdentityService identityService;
  @Autowired
  @Qualifier("com.evdelin.bcp.authz.RoleGroupCategory")
  private GroupCategory roleGroupCategory;
  @Autowired
  @Qualifier("com.evdelin.bcp.authz.service.SysIdentityService")
  private SysIdentityService sysIdentityService;

  @Transactional
  @Override
  public UUID create(Role role) {
    Assert.notNull(role, "'role' must not be null");
    Assert.notNull(role.getName(), "'roleName' must not be null");
    Assert.notNull(role.getTitle(), "'roleTitle' must not be null");

    // Audit fields are overwritten here, so any values the caller set are replaced by the current
    // identity and the present time; modify leaves them untouched.
    role.setCreateUser(identityService.getCurrentIdentityId());
    role.setCreateTime(Instant.now());
    return roleDao.insert(role);
  }

  @Transactional
  @Override
  public void modify(Role role) {
    Assert.notNull(role, "'role' must not be null");
    Assert.notNull(role.getId(), "'roleId' must not be null");
    Assert.notNull(role.getName(), "'roleName' must not be null");
    Assert.notNull(role.getTitle(), "'roleTitle' must not be null");
    roleDao.update(role);
  }

  @Transactional
  @Override
  public void delete(UUID roleId) {
    Assert.notNull(roleId, "roleId must not be null");
    // The public role is identified by a fixed id, so deleting it fails with
    // IllegalArgumentException before the DAO is reached.
    Assert.isTrue(!roleId.equals(InternalAuthzConstants.PUBLIC_ROLE_ID),
        "cannot delete 'public' role");
    roleDao.delete(roleId);
  }

  @Transactional
  @Override
  public void grant(UUID roleId, UUID identityId) {
    Assert.notNull(roleId, "roleId must not be null");
    Assert.notNull(identityId, "identityId must not be null");
    roleDao.grant(roleId, identityId);

    // The check runs against the cached role set, so only a role already counted as a system role
    // triggers a rebuild, letting the rebuilt sets include or drop the identity just changed.
    if (sysIdentityService.isSysRole(roleId)) {
      sysIdentityService.refresh();
    }
  }

  @Transactional
  @Override
  public void revoke(UUID roleId, UUID identityId) {
    Assert.notNull(roleId, "roleId must not be null");
    Assert.notNull(identityId, "identityId must not be null");
    roleDao.revoke(roleId, identityId);

    // Same rebuild as in grant, run after the DAO revoke.
    if (sysIdentityService.isSysRole(roleId)) {
      sysIdentityService.refresh();
    }
  }

  @Override
  public Optional<Role> get(UUID roleId) {
    Assert.notNull(roleId, "'roleId' must not be null");
    return Optional.ofNullable(roleDao.getById(roleId));
  }

  /**
   * Looks each id up separately and drops ids with no stored role; result order follows the
   * collection's iteration order, which is unspecified for the hash sets passed in. Example: ids
   * {a, b} where b was deleted gives [role a].
   */
  private List<Role> get(Collection<UUID> ids) {
    return ids.stream().map(id -> roleDao.getById(id)).filter(role -> role != null)
        .collect(Collectors.toList());
  }

  @Override
  public List<Role> getAllRole() {
    return roleDao.getAll();
  }

  @Override
  public List<Role> getByIdentity(UUID identityId) {
    return this.roleDao.getByIdentityId(identityId);
  }

  @Override
  public List<Role> getByUser(UUID userId) {
    List<UUID> identities = identityDao.getByUser(userId);
    // The HashSet removes repeats, so a role granted to two of the user's identities is resolved
    // once; a user with no identities gets an empty list.
    Set<UUID> roles = new HashSet<>();
    for (UUID identityId : identities) {
      roles.addAll(roleDao.getByIdentity(identityId));
    }
    return get(roles);
  }

  @Override
  public List<Role> getByCreateUser(UUID userId) {
    return get(roleDao.getByCreateUser(userId));
  }

  @Override
  public List<User> getUsers(UUID roleId) {
    List<UUID> identities = identityDao.getByRole(roleId);
    // Same pattern as getByUser: a user reachable through several identities holding the role
    // appears once, and ids that userService cannot resolve are dropped.
    Set<UUID> users = new HashSet<>();
    for (UUID identityId : identities) {
      users.addAll(identityDao.getUsers(identityId));
    }
    return users.stream().map(id -> userService.getUser(id)).filter(user -> user != null)
        .collect(Collectors.toList());
  }

  @Transactional
  public void initPublicRole() {
    // Idempotent: the public role is inserted only when no row has its fixed id, so repeated calls
    // leave a single public role.
    Role publicRole = roleDao.getById(InternalAuthzConstants.PUBLIC_ROLE_ID);
    if (publicRole == null) {
      roleDao.insertPublicRole();
    }
  }

  @Override
  public UUID getRoleGroupCategoryId() {
    return roleGroupCategory.getId();
  }

  @Override
  public Optional<Role> getByName(String name) {
    Assert.notNull(name, "roleName must not be null");
    return roleDao.getByName(name);
  }

  @Override
  public boolean exist(UUID roleId, UUID userId) {
    return roleDao.exist(roleId, userId);
  }
}
