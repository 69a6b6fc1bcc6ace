package com.evdelin.bcp.authz.service;

import com.evdelin.bcp.User;
import com.evdelin.bcp.authz.Identity;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * APIs related to identity.
 *
 */
public interface IdentityService {

  UUID create(Identity identity);

  void modify(Identity identity);

  void delete(UUID identityId);

  /**
   * Argument order is identityId then userId.
   */
  void grant(UUID identityId, UUID userId);

  void revoke(UUID identityId, UUID userId);

  /**
   * Same operations as the UUID overloads, but the user is named instead.
   */
  void grant(UUID identityId, String userName);

  void revoke(UUID identityId, String userName);

  Optional<Identity> get(UUID identityId);

  /**
   * Unlike get, returns the Identity directly rather than wrapped in an Optional.
   */
  Identity getEnforced(UUID identityId);

  List<Identity> getByUser(UUID userId);

  List<Identity> getByUserName(String userName);

  List<Identity> getByRole(UUID roleId);

  List<Identity> getByCreateUser(UUID userId);

  List<User> getUsers(UUID identityId);


  /**
   * Sets the current identity information associated with the current thread.
   *
   * @param identity The identity associated with the current session
   */
  void setCurrentIdentity(Identity identity);

  /**
   * Reads the identity set through setCurrentIdentity for this thread.
   */
  Identity getCurrentIdentity();

  void setCurrentIdentityId(UUID identityId);

  UUID getCurrentIdentityId();

  List<Identity> getIdentityByUserId(UUID userId);


}
