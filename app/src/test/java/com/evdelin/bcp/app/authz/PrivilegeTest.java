/*
 * Exercises privilege definitions, grants, checks, listings and auditing on the running
 * application. Before each test a new identity is linked to the system user and made current, so
 * that the setup grants are made with system rights. After each test that link is removed, so the
 * identity does not stay a system identity. Token privileges are checked with a null parameter,
 * object privileges with the object's id or the object itself. Some tests switch the current
 * identity to show that a grantor's own rights are checked.
 */
package com.evdelin.bcp.app.authz;

import static org.junit.jupiter.api.Assertions.*;

import com.evdelin.bcp.authz.AuthzType;
import com.evdelin.bcp.authz.Identity;
import com.evdelin.bcp.authz.IllegalAuthorizationException;
import com.evdelin.bcp.authz.Privilege;
import com.evdelin.bcp.authz.PrivilegeAuditing;
import com.evdelin.bcp.authz.PrivilegeParam;
import com.evdelin.bcp.authz.Role;
import com.evdelin.bcp.authz.dao.PrivilegeDao;
import com.evdelin.bcp.authz.internal.InternalAuthzConstants;
import com.evdelin.bcp.authz.service.IdentityService;
import com.evdelin.bcp.authz.service.PrivilegeMetaService;
import com.evdelin.bcp.authz.service.PrivilegeService;
import com.evdelin.bcp.authz.service.RoleService;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Privileges in the running app against MariaDB: the AdminPrivilege and those of the test metadata
 * module authzjobs (the token authzjobs.Report, the object privilege authzjobs.RoleObjects over
 * roles). The current identity is linked to the system user 'admin'.
 */
@SpringBootTest(properties = "bcp.user.system-users=admin")
class PrivilegeTest {

	private static final UUID ADMIN = InternalAuthzConstants.ADMIN_PRIVILEGE_ID;
	/**
	 * These are fixed ids of the test module's privileges, and the lookups by id depend on them.
	 */
	private static final UUID REPORT = UUID.fromString("dc10653f-161f-4ff0-9d77-94ee08900186");
	private static final UUID ROLE_OBJECTS = UUID.fromString("b170ada6-06d8-4fd9-949e-1cf7635c352e");

	@Autowired
	private IdentityService identityService;

	@Autowired
	private RoleService roleService;

	@Autowired
	private PrivilegeService privilegeService;

	@Autowired
	private PrivilegeMetaService metaService;

	@Autowired
	private PrivilegeDao privilegeDao;

	/**
	 * A new suffix per test instance keeps names apart from the rows left by earlier runs.
	 */
	private final String suffix = "-" + UUID.randomUUID().toString().substring(0, 8);

	/**
	 * Set before each test to the identity that is linked to the system user.
	 */
	private UUID admin;

	private UUID newIdentity(String name) {
		Identity identity = new Identity();
		identity.setName(name + suffix);
		identity.setTitle(name);
		return identityService.create(identity);
	}

	private UUID newRole(String name) {
		Role role = new Role();
		role.setName(name + suffix);
		role.setTitle(name);
		return roleService.create(role);
	}

	/**
	 * Wraps a role id as the parameter of an object privilege.
	 */
	private static PrivilegeParam<UUID> object(UUID id) {
		return PrivilegeParam.newObjectPrivilegeParam(id);
	}

	@BeforeEach
	void becomeSystemIdentity() {
		// A fresh identity each time, linked to the system user by user name and then made
		// current.
		admin = newIdentity("admin");
		identityService.grant(admin, "admin");
		identityService.setCurrentIdentityId(admin);
	}

	@AfterEach
	void unlinkSystemIdentity() {
		// Removing the link ends this identity's system status, while the identity row itself
		// stays.
		identityService.revoke(admin, "admin");
	}

	@Test
	void findsPrivilegeDefinitions() {
		Privilege adminPrivilege = metaService.getPrivilege(ADMIN), report = metaService.getPrivilege(REPORT);
		Privilege roleObjects = metaService.getPrivilege(ROLE_OBJECTS);
		// A privilege can be found by id and by full name, and the two lookups give equal objects.
		assertEquals(adminPrivilege, metaService.getPrivilege("com.evdelin.bcp.authz.AdminPrivilege"));
		assertEquals(roleObjects, metaService.getPrivilege("authzjobs.RoleObjects"));
		assertEquals(Privilege.Type.TOKEN, adminPrivilege.getType());
		assertTrue(metaService.getPrivilegesByType(Privilege.Type.TOKEN).containsAll(List.of(adminPrivilege, report)));
		assertTrue(metaService.getPrivilegesByModelClass(Role.class).contains(roleObjects));
		assertTrue(metaService.getPrivilegesByModelClassAndType(Role.class, Privilege.Type.OBJECT).contains(roleObjects));
		// Filtering by type keeps the object privilege out of the RULE list.
		assertFalse(metaService.getPrivilegesByModelClassAndType(Role.class, Privilege.Type.RULE).contains(roleObjects));
		assertEquals(List.of(report), metaService.getPrivilegesByCategory("authzjobs"));

		// A null parent gives the top-level categories. A subcategory's name joins parent and
		// child with a bar, and asking for a parent lists only its children.
		List<String> top = metaService.getPrivilegeCategories(null);
		assertTrue(top.containsAll(List.of("system", "authzjobs")));
		assertFalse(top.contains("authzjobs|objects"));
		assertEquals(List.of("authzjobs|objects"), metaService.getPrivilegeCategories("authzjobs"));
	}

	/**
	 * Access to one identity, access and delegation to a role; a holder of the delegate right
	 * revokes, one without it is refused.
	 */
	@Test
	void grantsChecksAndRevokesTokenPrivileges() {
		UUID ann = newIdentity("ann"), bob = newIdentity("bob"), reporters = newRole("reporters");
		roleService.grant(reporters, bob);
		// grantAccess gives access only, while grant with the token parameter also gives
		// delegation, and the checks below tell the two apart.
		privilegeService.grantAccess(REPORT, ann, null);
		privilegeService.grant(REPORT, reporters, PrivilegeParam.TOKEN_PRIVILEGE_PARAM);
		assertTrue(privilegeService.canAccess(REPORT, ann, null));
		assertFalse(privilegeService.canDelegate(REPORT, ann, null));
		// The second identity holds nothing itself; both of its rights come through its role.
		assertTrue(privilegeService.canAccess(REPORT, bob, null));
		assertTrue(privilegeService.canDelegate(REPORT, bob, null));
		List<Privilege> both = List.of(metaService.getPrivilege(REPORT), metaService.getPrivilege(ADMIN));
		// The batch check maps each privilege id to its result for one identity and parameter.
		assertEquals(Map.of(REPORT, true, ADMIN, false), privilegeService.canAccess(both, ann, null));

		identityService.setCurrentIdentityId(ann);
		// Revoking needs the delegate right: the identity with access only is refused, and the one
		// that delegates through its role succeeds.
		assertThrows(IllegalAuthorizationException.class, () -> privilegeService.revokeAccess(REPORT, bob, null));
		identityService.setCurrentIdentityId(bob);
		privilegeService.revokeAccess(REPORT, ann, null);
		assertFalse(privilegeService.canAccess(REPORT, ann, null));
		assertEquals(Map.of(REPORT, false, ADMIN, false), privilegeService.canAccess(both, ann, null));
	}

	/**
	 * An identity linked to a system user passes every check; holders of the AdminPrivilege, directly
	 * or through a role, become system identities at once and stop being ones when it is revoked.
	 */
	@Test
	void systemIdentitiesPassEveryCheck() {
		List<Privilege> both = List.of(metaService.getPrivilege(REPORT), metaService.getPrivilege(ADMIN));
		// The setup identity is linked to the system user, so every check passes, even on an
		// object it was never granted.
		assertTrue(privilegeService.canDelegate(REPORT, admin, null));
		assertTrue(privilegeService.canAccess(ROLE_OBJECTS, admin, UUID.randomUUID()));
		assertEquals(Map.of(REPORT, true, ADMIN, true), privilegeService.canAccess(both, admin, null));

		UUID carl = newIdentity("carl"), dora = newIdentity("dora"), admins = newRole("admins");
		assertFalse(privilegeService.canAccess(REPORT, carl, null));
		// Holding the AdminPrivilege, directly or through a role, makes a holder pass checks on
		// unrelated privileges.
		privilegeService.grantAccess(ADMIN, carl, null);
		privilegeService.grantAccess(ADMIN, admins, null);
		roleService.grant(admins, dora);
		assertTrue(privilegeService.canAccess(REPORT, carl, null));
		assertTrue(privilegeService.canAccess(ROLE_OBJECTS, dora, UUID.randomUUID()));

		privilegeService.revoke(ADMIN, carl, null);
		privilegeService.revoke(ADMIN, admins, null);
		// Revoking both grants and the system link turns all three back into ordinary identities.
		identityService.revoke(admin, "admin");
		assertFalse(privilegeService.canAccess(REPORT, carl, null));
		assertFalse(privilegeService.canAccess(REPORT, dora, null));
		assertFalse(privilegeService.canAccess(REPORT, admin, null));
	}

	/**
	 * Grants on single roles as objects, the paged list of what an identity may access, and an
	 * identity that may delegate one object granting it on.
	 */
	@Test
	void grantsListsAndDelegatesObjectPrivileges() {
		UUID ann = newIdentity("ann"), eve = newIdentity("eve");
		// The roles are created out of name order, so the sorted listing below has to reorder
		// them.
		UUID c = newRole("c"), a = newRole("a"), b = newRole("b"), d = newRole("d");
		// The first role gets grant, and so delegation too. The next two get access only, and d
		// gets nothing.
		privilegeService.grant(ROLE_OBJECTS, ann, object(a));
		privilegeService.grantAccess(ROLE_OBJECTS, ann, object(b));
		privilegeService.grantAccess(ROLE_OBJECTS, ann, object(c));
		assertTrue(privilegeService.canAccess(ROLE_OBJECTS, ann, b));
		assertFalse(privilegeService.canAccess(ROLE_OBJECTS, ann, d));
		Role roleA = roleService.get(a).get(), roleB = roleService.get(b).get(), roleC = roleService.get(c).get();
		// Paging takes an offset and a page size, sorted by name: offset 0 with size 2 gives a and
		// b, and offset 2 gives the remaining c.
		assertEquals(List.of(roleA, roleB), privilegeService.getAuthorizedObjects(ROLE_OBJECTS, ann, AuthzType.ACCESS, Role.class, 0, 2, "name"));
		assertEquals(List.of(roleC), privilegeService.getAuthorizedObjects(ROLE_OBJECTS, ann, AuthzType.ACCESS, Role.class, 2, 2, "name"));
		// With -1 and null for paging and sorting, the delegation listing returns only a, the one
		// role granted with delegation.
		assertEquals(List.of(roleA), privilegeService.getAuthorizedObjects(ROLE_OBJECTS, ann, AuthzType.DELEGATE, Role.class, -1, -1, null));

		identityService.setCurrentIdentityId(ann);
		// As the current identity, the first identity passes on its delegation of a, but cannot do
		// the same for b, where it holds access only.
		privilegeService.grantAccess(ROLE_OBJECTS, eve, object(a));
		// canAccess takes the Role object as well as its id.
		assertTrue(privilegeService.canAccess(ROLE_OBJECTS, eve, roleA));
		assertThrows(IllegalAuthorizationException.class, () -> privilegeService.grantAccess(ROLE_OBJECTS, eve, object(b)));
		privilegeService.revokeAccess(ROLE_OBJECTS, eve, object(a));
		assertFalse(privilegeService.canAccess(ROLE_OBJECTS, eve, a));
	}

	/**
	 * Outside a transaction the DAO lists the objects in the Hibernate session it opens itself.
	 */
	@Test
	void listsObjectsInASessionOfItsOwn() {
		UUID ann = newIdentity("ann"), a = newRole("a");
		privilegeService.grantAccess(ROLE_OBJECTS, ann, object(a));
		// The DAO takes the Privilege object from the meta service rather than its id.
		assertEquals(List.of(roleService.get(a).get()), privilegeDao.getAuthorizedObjects(metaService.getPrivilege(ROLE_OBJECTS), ann,
				AuthzType.ACCESS, Role.class, -1, -1, null));
	}

	/**
	 * The identities and roles holding a token or an object, and the identities reached through the
	 * roles.
	 */
	@Test
	void auditsTheHoldersOfAPrivilege() {
		UUID ann = newIdentity("ann"), bob = newIdentity("bob"), readers = newRole("readers"), object = newRole("object");
		roleService.grant(readers, bob);
		privilegeService.grantAccess(REPORT, ann, null);
		privilegeService.grantAccess(REPORT, readers, null);
		privilegeService.grantAccess(ROLE_OBJECTS, readers, object(object));
		Identity annIdentity = identityService.getEnforced(ann), bobIdentity = identityService.getEnforced(bob);
		Role readersRole = roleService.get(readers).get();

		// A null parameter audits the token. The lists separate identities holding it directly,
		// roles holding it, and identities reached through those roles.
		PrivilegeAuditing tokens = privilegeService.getAuditing(REPORT, AuthzType.ACCESS, null);
		assertTrue(tokens.getIdentityList().contains(annIdentity));
		// The identity that holds the privilege only through its role is missing from the direct
		// list but present in the cascade list.
		assertFalse(tokens.getIdentityList().contains(bobIdentity));
		assertTrue(tokens.getRoleList().contains(readersRole));
		assertTrue(tokens.getCascadeIdentityList().containsAll(List.of(annIdentity, bobIdentity)));
		// Access-only grants do not appear when auditing delegation.
		assertFalse(privilegeService.getAuditing(REPORT, AuthzType.DELEGATE, null).getIdentityList().contains(annIdentity));

		// Auditing the object privilege on one role id finds only the role's grant and that role's
		// member; no identity holds it directly.
		PrivilegeAuditing objects = privilegeService.getAuditing(ROLE_OBJECTS, AuthzType.ACCESS, object);
		assertEquals(List.of(), objects.getIdentityList());
		assertEquals(List.of(readersRole), objects.getRoleList());
		assertEquals(List.of(bobIdentity), objects.getCascadeIdentityList());
	}
}
