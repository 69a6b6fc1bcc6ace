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

/**
 * Grants, revokes and checks privileges for identities. It also builds queries that restrict
 * results to authorized objects.
 */
public interface PrivilegeService {

  /**
   * All grant and revoke variants may fail with IllegalAuthorizationException.
   */
  void grant(UUID identityId, UUID privilegeId, PrivilegeParam<?> param) throws IllegalAuthorizationException;

  void grantAccess(UUID identityId, UUID objectId, PrivilegeParam<?> param) throws IllegalAuthorizationException;

  void grantDelegate(UUID identityId, UUID objectId, PrivilegeParam<?> param) throws IllegalAuthorizationException;

  void revoke(UUID identityId, UUID privilegeId, PrivilegeParam<?> param) throws IllegalAuthorizationException;

  void revokeAccess(UUID identityId, UUID objectId, PrivilegeParam<?> param) throws IllegalAuthorizationException;

  void revokeDelegate(UUID identityId, UUID objectId, PrivilegeParam<?> param) throws IllegalAuthorizationException;

  boolean canAccess(UUID identityId, Object object);

  boolean canAccess(UUID identityId, UUID objectId, Object object);

  boolean canDelegate(UUID identityId, Object object);

  boolean canDelegate(UUID identityId, UUID objectId, Object object);

  <T> List<T> getAuthorizedObjects(UUID privilegeId, UUID identityId, AuthzType privilegeType,
      Class<T> kclass, int offset, int limit, String orderBy);

  /**
   * This overload takes identityId before privilegeId, the reverse of the generic overload above
   * it.
   */
  List<KObject> getAuthorizedObjects(UUID identityId, UUID privilegeId,
      AuthzType authzType, KClass kClass, int offset, int limit, String orderBy);

  /**
   * Returns a JPA criteria subquery meant to be embedded in the given query to filter it to
   * authorized rows.
   */
  Subquery<?> buildSubQuery(UUID identityId, UUID privilegeId, CriteriaQuery<?> query, AuthzType type);

  /**
   * Get grantee list & tokens list of given privilege for specific Authorizable object.
   */
  PrivilegeAuditing getAuditing(UUID privilegeId, AuthzType authzType, Object obj);

  List<Privilege> getGrantedTokens(UUID identityId, AuthzType authzType, String categoryName);

  List<UUID> getGrantedObjectIds(UUID ownerId, UUID privilegeId, AuthzType authzType);

  RuleContent getGrantedRuleContent(UUID ownerId, UUID privilegeId, AuthzType authzType);

  /**
   * Checks several privileges at once for one identity and object.
   */
  Map<UUID, Boolean> canAccess(Collection<Privilege> privileges, UUID identityId, Object obj);

}
