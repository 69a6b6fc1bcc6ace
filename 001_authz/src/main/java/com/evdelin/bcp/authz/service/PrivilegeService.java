/*
 * Declares granting and revoking of privileges to grantees, in plain, access and delegate variants
 * that may throw IllegalAuthorizationException. It also declares access and delegate checks, paged
 * listing of authorized objects, JPA criteria subqueries for filtering queries by privilege, and
 * auditing of who holds a privilege. AbstractSysIdentityService.refresh calls getAuditing with a
 * null object to find the holders of the admin privilege.
 */
package com.evdelin.bcp.authz.service;

import com.evdelin.bcp.authz.AuthzType;
import com.evdelin.bcp.authz.IllegalAuthorizationException;
import com.evdelin.bcp.authz.Privilege;
import com.evdelin.bcp.authz.PrivilegeAuditing;
import com.evdelin.bcp.authz.PrivilegeParam;
import com.evdelin.bcp.authz.RuleContent;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Subquery;

public interface PrivilegeService {

  void grant(UUID privilegeId, UUID granteeId, PrivilegeParam<?> param) throws IllegalAuthorizationException;

  void grantAccess(UUID privilegeId, UUID granteeId, PrivilegeParam<?> param) throws IllegalAuthorizationException;

  void grantDelegate(UUID privilegeId, UUID granteeId, PrivilegeParam<?> param) throws IllegalAuthorizationException;

  void revoke(UUID privilegeId, UUID granteeId, PrivilegeParam<?> param) throws IllegalAuthorizationException;

  void revokeAccess(UUID privilegeId, UUID granteeId, PrivilegeParam<?> param) throws IllegalAuthorizationException;

  void revokeDelegate(UUID privilegeId, UUID granteeId, PrivilegeParam<?> param) throws IllegalAuthorizationException;

  /**
   * The overloads without an identity id take only the privilege and the object to check.
   */
  boolean canAccess(UUID privilegeId, Object param);

  boolean canAccess(UUID privilegeId, UUID identityId, Object param);

  boolean canDelegate(UUID privilegeId, Object param);

  boolean canDelegate(UUID privilegeId, UUID identityId, Object param);

  <T> List<T> getAuthorizedObjects(UUID privilegeId, UUID identityId, AuthzType authzType,
      Class<T> clazz, int offset, int limit, String orderBy);

  List<KObject> getAuthorizedObjects(UUID privilegeId, UUID identityId,
      AuthzType authzType, KClass kClass, int offset, int limit, String orderBy);

  /**
   * Returns a javax.persistence Subquery built against the given CriteriaQuery, for filtering that
   * query by the privilege and identity.
   */
  Subquery<?> buildSubQuery(UUID privilegeId, UUID identityId, CriteriaQuery<?> query, AuthzType type);

  /**
   * Get grantee list & tokens list of given privilege for specific Authorizable object.
   */
  PrivilegeAuditing getAuditing(UUID privilegeId, AuthzType authzType, Object obj);

  List<Privilege> getGrantedTokens(UUID granteeId, AuthzType authzType, String categoryName);

  List<UUID> getGrantedObjectIds(UUID privilegeId, UUID granteeId, AuthzType authzType);

  RuleContent getGrantedRuleContent(UUID privilegeId, UUID granteeId, AuthzType authzType);

  /**
   * Batch form of canAccess over several privileges for one identity and object, answering with
   * one Boolean per UUID key.
   */
  Map<UUID, Boolean> canAccess(Collection<Privilege> privileges, UUID identityId, Object obj);

}
