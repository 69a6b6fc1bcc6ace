/*
 * Read-only lookups of privilege definitions by id, name, model class, type or category, plus a
 * full listing; no method here changes a privilege.
 */
package com.evdelin.bcp.authz.service;

import com.evdelin.bcp.authz.Privilege;

import java.util.List;
import java.util.UUID;

public interface PrivilegeMetaService {

  Privilege getPrivilege(UUID privilegeId);

  Privilege getPrivilege(String privilegeName);

  List<Privilege> getPrivilegesByModelClass(Class<?> modelClass);

  List<Privilege> getPrivilegesByModelClassAndType(Class<?> modelClass, Privilege.Type type);

  List<Privilege> getPrivilegesByType(Privilege.Type type);

  List<String> getPrivilegeCategories(String category);

  List<Privilege> getPrivilegesByCategory(String category);

  List<Privilege> getAllPrivileges();

}
