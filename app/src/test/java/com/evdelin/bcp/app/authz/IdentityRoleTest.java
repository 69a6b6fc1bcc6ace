/*
 * Exercises the identity and role services of the running application against a database that
 * keeps its rows. Helpers create users directly with JDBC, and identities and roles through the
 * services, each name carrying the instance's suffix. The tests cover create, modify and delete,
 * linking users by id and by name, role grants and lookups, and the public role that a new
 * identity holds from the start.
 */
package com.evdelin.bcp.app.authz;

import static org.junit.jupiter.api.Assertions.*;

import com.evdelin.bcp.authz.Identity;
import com.evdelin.bcp.authz.Role;
import com.evdelin.bcp.authz.internal.InternalAuthzConstants;
import com.evdelin.bcp.authz.service.IdentityService;
import com.evdelin.bcp.authz.service.RoleService;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Identities and roles in the running app against MariaDB. The database outlives the test, so every
 * name carries a random suffix.
 */
@SpringBootTest
class IdentityRoleTest {

	private static final UUID PUBLIC_ROLE_ID = InternalAuthzConstants.PUBLIC_ROLE_ID;

	@Autowired
	private IdentityService identityService;

	@Autowired
	private RoleService roleService;

	@Autowired
	private JdbcTemplate jdbc;

	/**
	 * JUnit makes a new test instance for each method by default, so each test gets its own
	 * suffix.
	 */
	private final String suffix = "-" + UUID.randomUUID().toString().substring(0, 8);

	/**
	 * A row of bcp_user, which the user module writes.
	 */
	private UUID newUser(String name) {
		UUID id = UUID.randomUUID();
		// The id column takes the UUID as 16 raw bytes: the high 64 bits, then the low 64 bits.
		byte[] bytes = ByteBuffer.allocate(16).putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits()).array();
		jdbc.update("insert into bcp_user (id, name) values (?, ?)", bytes, name + suffix);
		return id;
	}

	private UUID newIdentity(String name) {
		Identity identity = new Identity();
		identity.setName(name + suffix);
		identity.setTitle(name);
		// create returns the generated id, which the tests then use for every lookup.
		return identityService.create(identity);
	}

	private UUID newRole(String name) {
		Role role = new Role();
		role.setName(name + suffix);
		role.setTitle(name);
		return roleService.create(role);
	}

	@Test
	void createsModifiesAndDeletesIdentities() {
		UUID id = newIdentity("alice");
		Identity alice = identityService.getEnforced(id);
		assertEquals("alice" + suffix, alice.getName());
		// A new identity already holds exactly the public role, with no grant made.
		assertEquals(List.of(roleService.get(PUBLIC_ROLE_ID).get()), roleService.getByIdentity(id));

		alice.setTitle("Alice");
		identityService.modify(alice);
		assertEquals("Alice", identityService.getEnforced(id).getTitle());

		identityService.delete(id);
		assertFalse(identityService.get(id).isPresent());
		// Deleting an identity that no longer exists throws instead of doing nothing.
		assertThrows(IllegalArgumentException.class, () -> identityService.delete(id));
	}

	/**
	 * Users are linked by id and by name; identities are found by user, by role and by creator, the
	 * current identity.
	 */
	@Test
	void linksUsersAndLooksIdentitiesUp() {
		UUID creator = newIdentity("creator");
		identityService.setCurrentIdentityId(creator);
		assertEquals(creator, identityService.getCurrentIdentity().getId());
		// The current identity must exist, so a random id is refused.
		assertThrows(IllegalArgumentException.class, () -> identityService.setCurrentIdentityId(UUID.randomUUID()));

		UUID userId = newUser("bob"), byId = newIdentity("bob-1"), byName = newIdentity("bob-2"), roleId = newRole("clerk");
		// One identity is linked by user id and the other by user name, and every lookup below
		// must then find both.
		identityService.grant(byId, userId);
		identityService.grant(byName, "bob" + suffix);
		roleService.grant(roleId, byName);
		Set<Identity> both = Set.of(identityService.getEnforced(byId), identityService.getEnforced(byName));
		assertEquals(both, Set.copyOf(identityService.getByUser(userId)));
		assertEquals(both, Set.copyOf(identityService.getByUserName("bob" + suffix)));
		// getIdentityByUserId must agree with getByUser for the same user.
		assertEquals(both, Set.copyOf(identityService.getIdentityByUserId(userId)));
		// Both identities were created while creator was current, so both report it as their
		// creator.
		assertEquals(both, Set.copyOf(identityService.getByCreateUser(creator)));
		// Only the identity that was granted the role is found by that role.
		assertEquals(List.of(identityService.getEnforced(byName)), identityService.getByRole(roleId));
		assertEquals(userId, identityService.getUsers(byId).get(0).getId());

		identityService.revoke(byName, "bob" + suffix);
		// Revoking by name leaves only the link made by id.
		assertEquals(List.of(identityService.getEnforced(byId)), identityService.getByUser(userId));
		// Granting to a user name that does not exist throws.
		assertThrows(IllegalArgumentException.class, () -> identityService.grant(byId, "nobody" + suffix));
	}

	/**
	 * The public role exists from the start and cannot be deleted; other roles are created by the
	 * current identity, modified and deleted.
	 */
	@Test
	void createsModifiesAndDeletesRoles() {
		assertEquals("public", roleService.get(PUBLIC_ROLE_ID).get().getName());
		assertThrows(IllegalArgumentException.class, () -> roleService.delete(PUBLIC_ROLE_ID));
		assertEquals(UUID.fromString("d6bacfaf-05c2-4ede-b89a-82c5affaa441"), roleService.getRoleGroupCategoryId());

		UUID creator = newIdentity("creator");
		identityService.setCurrentIdentityId(creator);
		UUID roleId = newRole("auditor");
		Role auditor = roleService.getByName("auditor" + suffix).get();
		assertEquals(roleId, auditor.getId());
		// The role's creator is the identity that was current when the role was created.
		assertEquals(List.of(auditor), roleService.getByCreateUser(creator));

		auditor.setTitle("Auditor");
		roleService.modify(auditor);
		assertEquals("Auditor", roleService.get(roleId).get().getTitle());
		roleService.delete(roleId);
		assertFalse(roleService.get(roleId).isPresent());
		// Deleting one role leaves the public role in place.
		assertTrue(roleService.get(PUBLIC_ROLE_ID).isPresent());
	}

	@Test
	void grantsAndRevokesRoles() {
		UUID userId = newUser("carol"), identityId = newIdentity("carol"), roleId = newRole("reviewer");
		identityService.grant(identityId, userId);
		roleService.grant(roleId, identityId);
		Role reviewer = roleService.get(roleId).get(), everyone = roleService.get(PUBLIC_ROLE_ID).get();
		// Role lookups by identity and by user both include the public role beside the granted
		// one.
		assertEquals(Set.of(everyone, reviewer), Set.copyOf(roleService.getByIdentity(identityId)));
		assertEquals(Set.of(everyone, reviewer), Set.copyOf(roleService.getByUser(userId)));
		// exist answers through the user's link to the identity, since the role was granted to the
		// identity and not to the user.
		assertTrue(roleService.exist(roleId, userId));

		roleService.revoke(roleId, identityId);
		assertEquals(List.of(everyone), roleService.getByIdentity(identityId));
		// After the revoke only the public role remains, and the user no longer has the role.
		assertFalse(roleService.exist(roleId, userId));
	}
}
