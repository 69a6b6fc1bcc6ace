/*
 * Caches the ids of system identities and system roles: the system user's identities plus the
 * identities and roles holding access to the admin privilege. Subclasses own the storage through
 * the abstract getters and setters. refresh rebuilds both sets from IdentityDao and
 * PrivilegeService, and init runs it once when the service is initialized. Membership checks and
 * consumeSysIdentityIds read whatever the last refresh stored.
 */
package com.evdelin.bcp.authz.service;

import com.evdelin.amino.metadata.context.ApplicationMetadataContext;
import com.evdelin.amino.metadata.runtime.ServiceInitializer;
import com.evdelin.bcp.authz.AuthzType;
import com.evdelin.bcp.authz.Grantee;
import com.evdelin.bcp.authz.PrivilegeAuditing;
import com.evdelin.bcp.authz.dao.IdentityDao;
import com.evdelin.bcp.authz.internal.InternalAuthzConstants;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public abstract class AbstractSysIdentityService implements SysIdentityService, ServiceInitializer {

  @Autowired
  @Qualifier("com.evdelin.bcp.authz.dao.IdentityDao")
  private IdentityDao identityDao;

  @Autowired
  @Qualifier("com.evdelin.bcp.authz.service.PrivilegeService")
  private PrivilegeService privilegeService;

  /**
   * Storage hooks: the getters must not return null, since isSysIdentity, isSysRole and
   * consumeSysIdentityIds use their results directly.
   */
  protected abstract Collection<UUID> getIdentityIds();

  protected abstract Collection<UUID> getRoleIds();

  protected abstract void setIdentityIds(Collection<UUID> identityIds);

  protected abstract void setRoleIds(Collection<UUID> roleIds);


  @Override
  public boolean isSysIdentity(final UUID identityId) {
    return getIdentityIds().contains(identityId);
  }

  @Override
  public boolean isSysRole(final UUID roleId) {
    return getRoleIds().contains(roleId);
  }

  @Override
  public void consumeSysIdentityIds(Consumer<UUID> action) {
    getIdentityIds().forEach(action);
  }

  @Override
  public void refresh() {
    // Both sets are built in full and handed to the setters only at the end, so the stored
    // collections are replaced rather than filled step by step; the HashSet merges an identity
    // found by both routes.
    Set<UUID> identityIds = new HashSet<>();
    Set<UUID> roleIds = new HashSet<>();
    // Add identities of the system user.
    identityIds.addAll(identityDao.getByUser(InternalAuthzConstants.SYS_USER_ID));
    // Add identities and roles holding access to the admin privilege.
    PrivilegeAuditing auditing =
        privilegeService.getAuditing(InternalAuthzConstants.ADMIN_PRIVILEGE_ID, AuthzType.ACCESS, null);
    identityIds.addAll(
        auditing.getCascadeIdentityList().stream().map(Grantee::getId).collect(Collectors.toList()));
    roleIds
        .addAll(auditing.getRoleList().stream().map(Grantee::getId).collect(Collectors.toList()));
    setIdentityIds(identityIds);
    setRoleIds(roleIds);
  }


  public void init(final ApplicationMetadataContext context) {
    this.refresh();
  }
}
