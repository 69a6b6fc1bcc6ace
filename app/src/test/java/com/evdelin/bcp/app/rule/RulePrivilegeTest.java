/*
 * Runs the rule privilege services end to end against a Spring context and a real database.
 * beAdmin makes the system admin the current identity before each test. A test then creates fresh
 * identities, and sometimes a role, and grants them rules. It switches the acting identity with
 * as() and checks canAccess, getAuthorizedObjects, buildSubQuery, getAuditing or the rule
 * evaluator. Grants are revoked in finally blocks after switching back to the admin. store() tags
 * rows with a random suffix and names() keeps only those rows, so rows left by earlier runs do not
 * change the expected lists.
 */
package com.evdelin.bcp.app.rule;

import static org.junit.jupiter.api.Assertions.*;

import com.evdelin.bcp.User;
import com.evdelin.bcp.authz.AuthzType;
import com.evdelin.bcp.authz.CycleChainException;
import com.evdelin.bcp.authz.Identity;
import com.evdelin.bcp.authz.IllegalAuthorizationException;
import com.evdelin.bcp.authz.IllegalExpressionException;
import com.evdelin.bcp.authz.PrivilegeParam;
import com.evdelin.bcp.authz.Role;
import com.evdelin.bcp.authz.RuleContent;
import com.evdelin.bcp.authz.internal.InternalAuthzConstants;
import com.evdelin.bcp.authz.internal.RuleBuilder;
import com.evdelin.bcp.authz.internal.rule.RuleVerifyService;
import com.evdelin.bcp.authz.service.IdentityService;
import com.evdelin.bcp.authz.service.PrivilegeService;
import com.evdelin.bcp.authz.service.RoleService;
import com.evdelin.bcp.authz.service.SysIdentityService;
import com.evdelin.bcp.user.service.UserService;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;
import javax.servlet.http.HttpSession;

import org.hibernate.Session;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mozilla.javascript.Parser;
import org.mozilla.javascript.ast.ExpressionStatement;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate5.HibernateTemplate;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * RULE privileges on the test entity Doc (Rule.hbm.xml, metadata/rule): rule.DocAccess for the rules
 * checked in memory, rule.DocQuery for the rules turned into SQL. The database outlives the run, so
 * every test makes its own identities and rows, looks only at them and revokes its grants.
 */
@SpringBootTest(properties = "spring.sql.init.schema-locations=classpath:com/evdelin/bcp/authz/schema-mariadb.sql,"
		+ "classpath:com/evdelin/bcp/app/rule/schema-rule.sql")
class RulePrivilegeTest {
	/**
	 * Fixed privilege ids used directly by every test; nothing in this class creates these
	 * privileges.
	 */
	private static final UUID ACCESS = UUID.fromString("5e1f0a00-0000-4000-8000-000000000001");
	private static final UUID QUERY = UUID.fromString("5e1f0a00-0000-4000-8000-000000000002");

	@Autowired
	private PrivilegeService privilegeService;
	@Autowired
	private IdentityService identityService;
	@Autowired
	private RoleService roleService;
	@Autowired
	private SysIdentityService sysIdentityService;
	@Autowired
	private RuleVerifyService ruleVerifyService;
	@Autowired
	private UserService userService;
	@Autowired
	private HibernateTemplate template;
	@Autowired
	private TransactionTemplate tx;
	@Autowired
	private JdbcTemplate jdbc;

	/**
	 * Set by beAdmin before each test; it grants the first rules in a chain, and every finally
	 * block switches back to it before revoking.
	 */
	private UUID admin;
	/**
	 * Set by each store() call and read by names(). With an empty doc list, as in
	 * unsupportedRulesAreRefused, names() drops every found row, so a null suffix is never used
	 * there.
	 */
	private String suffix;

	/**
	 * The current identity of the test's request is the identity admin of the system user admin.
	 */
	@BeforeEach
	void beAdmin() {
		// Ensures the system user row exists so the lookup and grant by user name below have a
		// user to find. IGNORE keeps the insert from failing when an earlier run already stored
		// it. The id is written as 16 bytes by stripping the hyphens and unhexing.
		jdbc.update("INSERT IGNORE INTO bcp_user (id, name) VALUES (UNHEX(REPLACE(?, '-', '')), ?)", InternalAuthzConstants.SYS_USER_ID.toString(), "admin");
		// Reuses an admin identity left by an earlier run, taking the first if several exist.
		// Otherwise it creates one and ties it to the user admin.
		admin = identityService.getByUserName("admin").stream().map(Identity::getId).findFirst().orElseGet(() -> {
			UUID id = identity("admin");
			identityService.grant(id, "admin");
			return id;
		});
		// Stops here if the identity did not become a system identity, since every test grants its
		// first rules as this identity.
		assertTrue(sysIdentityService.isSysIdentity(admin));
		as(admin);
	}

	/**
	 * Name and title are both set to the given name; callers pass "rule-" plus a random UUID so
	 * names stay unique in the lasting database.
	 */
	private UUID identity(String name) {
		Identity identity = new Identity();
		identity.setName(name);
		identity.setTitle(name);
		return identityService.create(identity);
	}

	/**
	 * The role gets a random name and the member is granted into it, so a rule granted to the role
	 * reaches the member. The role is not removed afterwards.
	 */
	private UUID role(UUID member) {
		Role role = new Role();
		role.setName("rule-" + UUID.randomUUID());
		role.setTitle("rule");
		UUID id = roleService.create(role);
		roleService.grant(id, member);
		return id;
	}

	/**
	 * Changes who the following service calls act as. The last test shows GetCurrentIdentityId
	 * returning null once the session attribute currentIdentityId is removed.
	 */
	private void as(UUID identityId) {
		identityService.setCurrentIdentityId(identityId);
	}

	/**
	 * Every rule carries the description "test", which grantReadAndRevokeARule reads back.
	 */
	private static PrivilegeParam<RuleContent> rule(String rule) {
		return PrivilegeParam.newRulePrivilegeParam(rule, "test");
	}

	/**
	 * Builds an unsaved Doc with a random id and no owner, used only for checks made in memory.
	 */
	private static Doc doc(int level, String category) {
		return new Doc("d", level, null, new DocCategory(category));
	}

	/**
	 * Grants the admin's rule on a privilege to a new identity, uses that grantee, and revokes again.
	 */
	private <T> T granted(UUID privilegeId, String rule, Function<UUID, T> use) {
		// A fresh grantee per call keeps grants from different calls apart. grantAccess, unlike
		// grant, leaves the grantee unable to delegate, as grantReadAndRevokeARule checks.
		UUID grantee = identity("rule-" + UUID.randomUUID());
		privilegeService.grantAccess(privilegeId, grantee, rule(rule));
		try {
			return use.apply(grantee);
		} finally {
			privilegeService.revoke(privilegeId, grantee, rule(rule));
		}
	}

	/**
	 * Stores ad1 (level 1, category c), ad2 (2, d), bad3 (3, c, owned by the admin) and x4 (4, d);
	 * names and categories end in {@link #suffix}.
	 */
	private List<Doc> store() {
		// Eight characters of a random UUID mark this call's rows, so queries can tell them from
		// rows of earlier runs.
		suffix = UUID.randomUUID().toString().substring(0, 8);
		DocCategory c = new DocCategory("c" + suffix), d = new DocCategory("d" + suffix);
		List<Doc> docs = List.of(new Doc("ad1" + suffix, 1, null, c), new Doc("ad2" + suffix, 2, null, d),
				new Doc("bad3" + suffix, 3, admin, c), new Doc("x4" + suffix, 4, null, d));
		// One transaction saves the categories ahead of the docs that refer to them.
		tx.executeWithoutResult(status -> {
			template.save(c);
			template.save(d);
			docs.forEach(template::save);
		});
		return docs;
	}

	/**
	 * The names, less the suffix, of those of the docs that are found.
	 */
	private List<String> names(List<Doc> docs, List<Doc> found) {
		Set<UUID> ids = docs.stream().map(Doc::getId).collect(Collectors.toSet());
		// Keeps the order of found, so the expected lists depend on the order the query returns.
		return found.stream().filter(doc -> ids.contains(doc.getId())).map(doc -> doc.getName().replace(suffix, "")).collect(Collectors.toList());
	}

	/**
	 * The docs getAuthorizedObjects finds for a grantee of the rule on rule.DocQuery, by name.
	 */
	private List<String> authorized(List<Doc> docs, String rule) {
		// The expected lists in the tests are in name order, as requested by the last argument.
		return names(docs, granted(QUERY, rule, grantee -> tx.execute(
				status -> privilegeService.getAuthorizedObjects(QUERY, grantee, AuthzType.ACCESS, Doc.class, -1, -1, "name"))));
	}

	@Test
	void grantReadAndRevokeARule() {
		UUID grantee = identity("rule-" + UUID.randomUUID());
		// grant gives the grantee both ACCESS and DELEGATE, so revoking the delegate alone still
		// leaves the access rule readable.
		privilegeService.grant(ACCESS, grantee, rule("data.level >= 2"));
		RuleContent content = privilegeService.getGrantedRuleContent(ACCESS, grantee, AuthzType.DELEGATE);
		assertEquals("data.level >= 2", content.rule);
		assertEquals("test", content.description);
		privilegeService.revokeDelegate(ACCESS, grantee, rule("data.level >= 2"));
		assertNull(privilegeService.getGrantedRuleContent(ACCESS, grantee, AuthzType.DELEGATE));
		assertEquals("data.level >= 2", privilegeService.getGrantedRuleContent(ACCESS, grantee, AuthzType.ACCESS).rule);
		privilegeService.revoke(ACCESS, grantee, rule("data.level >= 2"));
		assertNull(privilegeService.getGrantedRuleContent(ACCESS, grantee, AuthzType.ACCESS));
		// A rule privilege refuses an object parameter with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> privilegeService.grant(ACCESS, grantee, PrivilegeParam.newObjectPrivilegeParam(grantee)));

		// A grantee made through grantAccess has an access rule but no delegate rule.
		granted(ACCESS, "data.level >= 2", accessOnly -> {
			assertNull(privilegeService.getGrantedRuleContent(ACCESS, accessOnly, AuthzType.DELEGATE));
			RuleContent access = privilegeService.getGrantedRuleContent(ACCESS, accessOnly, AuthzType.ACCESS);
			assertEquals("data.level >= 2", access.rule);
			return access;
		});
	}

	/**
	 * B holds a rule from the admin and passes one on to C: C's objects must meet both; an identity
	 * that may no longer delegate cannot grant, and a chain leading back to C is refused.
	 */
	@Test
	void rulesAreCheckedInMemoryAlongTheDelegationChain() {
		UUID b = identity("rule-" + UUID.randomUUID()), c = identity("rule-" + UUID.randomUUID());
		Doc high = doc(3, "x"), low = doc(1, "x"), other = doc(3, "y");
		try {
			// B needs level >= 2, so other (3, y) passes and low (1, x) fails.
			privilegeService.grant(ACCESS, b, rule("data.level >= 2"));
			as(b);
			assertTrue(privilegeService.canAccess(ACCESS, other));
			assertFalse(privilegeService.canAccess(ACCESS, low));
			// C's rule, granted by B, is checked together with B's rule. high (3, x) meets both.
			// low fails B's level rule, and other fails C's category rule.
			privilegeService.grant(ACCESS, c, rule("data.category.name == 'x'"));
			as(c);
			assertTrue(privilegeService.canAccess(ACCESS, high));
			assertFalse(privilegeService.canAccess(ACCESS, low));
			assertFalse(privilegeService.canAccess(ACCESS, other));

			as(admin);
			// Without its delegate right B can no longer grant, so the next grant throws
			// IllegalAuthorizationException.
			privilegeService.revokeDelegate(ACCESS, b, rule("data.level >= 2"));
			as(b);
			assertThrows(IllegalAuthorizationException.class, () -> privilegeService.grant(ACCESS, c, rule("true")));
			as(c);
			// C, which got a delegable grant from B, now grants back to B. The chain B, C, B
			// loops, and the check refuses it with CycleChainException.
			privilegeService.grantDelegate(ACCESS, b, rule("data.level < 9"));
			assertThrows(CycleChainException.class, () -> privilegeService.canAccess(ACCESS, high));
		} finally {
			as(admin);
			privilegeService.revoke(ACCESS, b, rule(""));
			privilegeService.revoke(ACCESS, c, rule(""));
		}
	}

	/**
	 * B's rule compares a UUID of a row loaded from the database with B's identity: an equal UUID,
	 * not the same object, must match, as it does in SQL.
	 */
	@Test
	void uuidsInARuleCompareByValueInMemory() {
		UUID b = identity("rule-" + UUID.randomUUID());
		DocCategory category = new DocCategory("u");
		Doc mine = new Doc("u", 1, b, category), other = new Doc("u", 1, admin, category);
		tx.executeWithoutResult(status -> List.of(category, mine, other).forEach(template::save));
		try {
			privilegeService.grant(ACCESS, b, rule("data.ownerId == GetCurrentIdentityId()"));
			as(b);
			// Loading the row gives ownerId a UUID instance distinct from b, so a match depends on
			// comparing by value.
			Doc loaded = template.get(Doc.class, mine.getId());
			assertTrue(privilegeService.canAccess(ACCESS, loaded));
			assertFalse(privilegeService.canAccess(ACCESS, template.get(Doc.class, other.getId())));
			// Comparing ownerId with quoted UUID text must also hold by value, true for b and
			// unequal for the admin.
			assertEquals(true, ruleVerifyService.eval("data.ownerId == '" + b + "' && data.ownerId != '" + admin + "'", loaded));
		} finally {
			as(admin);
			privilegeService.revoke(ACCESS, b, rule(""));
		}
	}

	@Test
	void getAuthorizedObjectsSelectsTheRowsTheRuleHolds() {
		List<Doc> docs = store();
		// Rows are ad1 (1, c), ad2 (2, d), bad3 (3, c) and x4 (4, d); only bad3 has level >= 2 in
		// category c.
		assertEquals(List.of("bad3"), authorized(docs, "data.level >= 2 && data.category.name == 'c" + suffix + "'"));
		// level < 2 picks ad1, and the negated inequality means category d, which picks ad2 and
		// x4.
		assertEquals(List.of("ad1", "ad2", "x4"), authorized(docs, "data.level < 2 || !(data.category.name != 'd" + suffix + "')"));
		// level * 2 - 1 == 5 holds only for level 3 (bad3). (level + 1) / 2 == 1 holds for level
		// 1. Leaving out ad2, where (2 + 1) / 2 gives 1.5, shows the division is not truncated.
		assertEquals(List.of("ad1", "bad3"), authorized(docs, "data.level * 2 - 1 == 5 || (data.level + 1) / 2 == 1"));
		assertEquals(List.of("ad2", "x4"), authorized(docs, "data.level % 2 == 0"));
		assertEquals(List.of("ad1", "x4"), authorized(docs, "data.name in ['ad1" + suffix + "', 'x4" + suffix + "']"));
		// The query runs for the grantee, but the current identity is still the admin, so
		// GetCurrentIdentityId matches bad3, the admin's doc.
		assertEquals(List.of("bad3"), authorized(docs, "data.ownerId == GetCurrentIdentityId()"));
	}

	@Test
	void buildSubQueryRestrictsTheCallersQuery() {
		List<Doc> docs = store();
		List<Doc> found = granted(QUERY, "data.level > 1 && data.category.name == 'c" + suffix + "'", grantee -> tx.execute(status -> {
			Session session = template.getSessionFactory().getCurrentSession();
			CriteriaBuilder builder = session.getCriteriaBuilder();
			CriteriaQuery<Doc> query = builder.createQuery(Doc.class);
			Root<Doc> root = query.from(Doc.class);
			// The grantee's rule gives the allowed ids as a subquery. The like on the suffix
			// narrows the caller's own query to this call's rows, so only bad3 (level 3, category
			// c) is left.
			query.where(root.get("id").in(privilegeService.buildSubQuery(QUERY, grantee, query, AuthzType.ACCESS)),
					builder.like(root.<String>get("name"), "%" + suffix));
			return session.createQuery(query).getResultList();
		}));
		assertEquals(List.of("bad3"), names(docs, found));
	}

	/**
	 * The node parsers behind RuleBuilder.parseNodeByRuleParser read a property of the data from the query root.
	 */
	@Test
	void parseNodeByRuleParserReadsAPropertyOfTheData() {
		CriteriaBuilder builder = template.getSessionFactory().getCriteriaBuilder();
		Root<Doc> root = builder.createQuery(Doc.class).from(Doc.class);
		// Rhino parses the text into a script whose first child is the statement holding the
		// expression data.level.
		ExpressionStatement statement = (ExpressionStatement) new Parser().parse("data.level", null, 0).getFirstChild();
		// Only the entity class name and the rule text are given; the other parameters are null.
		Path<?> level = (Path<?>) RuleBuilder.parseNodeByRuleParser(new RuleBuilder.RuleBuilderParam(null, null, Doc.class.getName(), null, "data.level"),
				builder, root, statement.getExpression());
		// The path hangs directly off the root and carries Integer, the type of Doc.level.
		assertSame(root, level.getParentPath());
		assertEquals(Integer.class, level.getJavaType());
	}

	@Test
	void likeInARuleSelectsByPattern() {
		List<Doc> docs = store();
		// The pattern is anchored at the start, so bad3 does not match though it contains "ad".
		assertEquals(List.of("ad1", "ad2"), authorized(docs, "like(data.name, 'ad%')"));
	}

	@Test
	void unsupportedRulesAreRefused() {
		// An assignment, an if statement, a conditional expression, like with one argument and an
		// unknown function are each refused. Passing the rule as the message names the rule that
		// failed.
		for (String rule : List.of("data.level = 3", "if (data.level > 1) true;", "data.level > 1 ? true : false", "like(data.name)",
				"max(data.level, 2) > 1")) {
			assertThrows(IllegalExpressionException.class, () -> authorized(List.of(), rule), rule);
		}
	}

	/**
	 * The admin grants B and E rules, B passes one on to D: the auditing of an object lists those
	 * whose rules hold along the way.
	 */
	@Test
	void auditingListsTheGranteesWhoseRuleHolds() {
		UUID b = identity("rule-" + UUID.randomUUID()), d = identity("rule-" + UUID.randomUUID()), e = identity("rule-" + UUID.randomUUID());
		// The result keeps only this test's three identities, since other identities may also be
		// listed.
		Function<Doc, Set<UUID>> auditing = doc -> privilegeService.getAuditing(ACCESS, AuthzType.ACCESS, doc).getIdentityList().stream()
				.map(Identity::getId).filter(Set.of(b, d, e)::contains).collect(Collectors.toSet());
		try {
			// B can pass rules on, while E only gets access. D, granted by B, needs level >= 2 and
			// category x.
			privilegeService.grant(ACCESS, b, rule("data.level >= 2"));
			privilegeService.grantAccess(ACCESS, e, rule("data.level >= 5"));
			as(b);
			privilegeService.grantAccess(ACCESS, d, rule("data.category.name == 'x'"));
			// doc (3, x) passes B and D but not E (level < 5). Doc (5, y) passes B and E but not D
			// (category y). Doc (1, x) passes none.
			assertEquals(Set.of(b, d), auditing.apply(doc(3, "x")));
			assertEquals(Set.of(b, e), auditing.apply(doc(5, "y")));
			assertEquals(Set.of(), auditing.apply(doc(1, "x")));
		} finally {
			as(admin);
			privilegeService.revoke(ACCESS, b, rule(""));
			privilegeService.revoke(ACCESS, d, rule(""));
			privilegeService.revoke(ACCESS, e, rule(""));
		}
	}

	/**
	 * B holds a rule from the admin through a role and one from E: an object either grantor's rule
	 * lets through is B's.
	 */
	@Test
	void rulesOfTwoGrantorsAreJoinedWithOr() {
		UUID b = identity("rule-" + UUID.randomUUID()), e = identity("rule-" + UUID.randomUUID()), r = role(b);
		try {
			// B reaches the role's rule level >= 2, and E's grant of category x is bounded by E's
			// own level < 9.
			privilegeService.grantAccess(ACCESS, r, rule("data.level >= 2"));
			privilegeService.grant(ACCESS, e, rule("data.level < 9"));
			as(e);
			privilegeService.grantAccess(ACCESS, b, rule("data.category.name == 'x'"));
			as(b);
			// doc (1, x) fails the role's rule but passes E's path (1 < 9, category x). doc (9, y)
			// passes the role's rule. doc (1, y) passes neither.
			assertTrue(privilegeService.canAccess(ACCESS, doc(1, "x")));
			assertTrue(privilegeService.canAccess(ACCESS, doc(9, "y")));
			assertFalse(privilegeService.canAccess(ACCESS, doc(1, "y")));
		} finally {
			as(admin);
			privilegeService.revoke(ACCESS, r, rule(""));
			privilegeService.revoke(ACCESS, e, rule(""));
			privilegeService.revoke(ACCESS, b, rule(""));
		}
	}

	/**
	 * B, through a role, and C may delegate and grant each other: the auditing ends and lists both.
	 */
	@Test
	void auditingEndsOnGrantsInACircle() {
		UUID b = identity("rule-" + UUID.randomUUID()), c = identity("rule-" + UUID.randomUUID()), r = role(b);
		try {
			// Everything granted here is delegable with rule true, so B, through the role, grants
			// C and C grants back to B, closing a loop.
			privilegeService.grant(ACCESS, r, rule("true"));
			as(b);
			privilegeService.grant(ACCESS, c, rule("true"));
			as(c);
			privilegeService.grant(ACCESS, b, rule("true"));
			assertEquals(Set.of(b, c), privilegeService.getAuditing(ACCESS, AuthzType.ACCESS, doc(1, "x")).getIdentityList().stream()
					.map(Identity::getId).filter(Set.of(b, c)::contains).collect(Collectors.toSet()));
		} finally {
			as(admin);
			privilegeService.revoke(ACCESS, r, rule(""));
			privilegeService.revoke(ACCESS, c, rule(""));
			privilegeService.revoke(ACCESS, b, rule(""));
		}
	}

	@Test
	void scriptFunctionsAnswerFromTheSession() {
		// The session belongs to the request that the test context binds to the current thread.
		HttpSession session = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest().getSession();
		// beAdmin set the admin as current identity for this request.
		assertEquals(admin, ruleVerifyService.eval("GetCurrentIdentityId()", null));
		// Before any userId attribute is stored, GetCurrentUserId gives null.
		assertNull(ruleVerifyService.eval("GetCurrentUserId()", null));
		User user = userService.getUserByName("admin");
		// The attribute userId holds a User object, and GetCurrentUserId answers with that user's
		// id.
		session.setAttribute("userId", user);
		assertEquals(user.getId(), ruleVerifyService.eval("GetCurrentUserId()", null));
		session.removeAttribute("currentIdentityId");
		assertNull(ruleVerifyService.eval("GetCurrentIdentityId()", null));
	}
}
