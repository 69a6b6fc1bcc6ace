/*
 * Builds JPA criteria subqueries that limit a caller's main query to what an identity may access
 * or delegate under one privilege. buildSubQuery dispatches on the privilege type. For OBJECT
 * privileges it selects object IDs from ObjectAuthorization granted to the identity or its roles.
 * For RULE privileges it takes an expression from RuleVerifyService, checks it with Rhino's parser
 * and has RuleBuilder turn it into a subquery. Both paths need an open Hibernate session, passed
 * in or taken from the template's session factory; other types raise IllegalArgumentException.
 */
package com.evdelin.bcp.authz.internal;

import com.evdelin.bcp.authz.AuthzType;
import com.evdelin.bcp.authz.IllegalExpressionException;
import com.evdelin.bcp.authz.Privilege;
import com.evdelin.bcp.authz.internal.rule.RuleVerifyService;
import com.evdelin.bcp.authz.service.IdentityService;
import com.evdelin.bcp.script.ScriptFunctionLibrary;

import java.util.UUID;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Subquery;
import javax.persistence.metamodel.EntityType;

import org.hibernate.Metamodel;
import org.hibernate.Session;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Node;
import org.mozilla.javascript.Parser;
import org.mozilla.javascript.ast.AstRoot;
import org.mozilla.javascript.ast.ExpressionStatement;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate5.HibernateTemplate;
import org.springframework.util.Assert;

/**
 * 查询器
 */
public final class QueryBuilder {
	/**
	 * Used only for its session factory, to reach the current session when none is passed.
	 */
	@Autowired
	private HibernateTemplate template;
	@Autowired
	@Qualifier("com.evdelin.bcp.authz.service.IdentityService")
	private IdentityService identityService;

	@Autowired
	@Qualifier(InternalAuthzConstants.BEAN_RULEVERIFY_SERVICE)
	private RuleVerifyService ruleVerifyService;

	/**
	 * Passed to RuleBuilder together with the rule expression.
	 */
	@Autowired
	@Qualifier("com.evdelin.bcp.authz.AuthzScriptFunction")
	private ScriptFunctionLibrary authzScriptFunctionLibrary;

	/**
	 * 为指定的主查询构建权限子查询
	 * 
	 * @param privilege 权限
	 * @param query     主查询
	 * @param identityId   身份ID
	 * @param authzType 授权类型
	 * @return 子查询
	 */
	public Subquery<?> buildSubQuery(final Privilege privilege, final UUID identityId,
			final CriteriaQuery<?> query, final AuthzType authzType) {
		// Callers with no session of their own use this overload. Both branches then fall back to
		// the template's current session.
		Assert.notNull(privilege, "param 'privilege' must not be null");
		// For OBJECT, query is required but identityId is not checked; for RULE, identityId is
		// required while query goes on unchecked.
		Assert.notNull(authzType, "param 'type' must not be null");

		switch (privilege.getType()) {
		case OBJECT:
			Assert.notNull(query, "param 'query' must not be null");
			return buildObjectSubQuery(null, privilege, identityId, query, authzType);
		case RULE:
			Assert.notNull(identityId, "param 'identityId' must not be null");
			return buildRuleSubQuery(null, privilege, identityId, query, authzType);
		default:
			throw new IllegalArgumentException(
					new StringBuilder("illegal privilege type: ").append(privilege.getType()).toString());
		}
	}

	/**
	 * 为指定的主查询构建权限子查询
	 * 
	 * @param session   hibernate Hibernate会话
	 * @param privilege 权限
	 * @param identityId   主体ID
	 * @param query     主查询
	 * @param authzType 授权类型
	 * @return 子查询
	 */
	public Subquery<?> buildSubQuery(final Session session, final Privilege privilege, final UUID identityId,
			final CriteriaQuery<?> query, final AuthzType authzType) {
		// Same dispatch as the overload above, but the caller's session is required and handed
		// down, so the subquery is built against it instead of the current one.
		Assert.notNull(session, "param 'session' must not be null");
		Assert.notNull(privilege, "param 'privilege' must not be null");
		Assert.notNull(authzType, "param 'type' must not be null");

		switch (privilege.getType()) {
		case OBJECT:
			Assert.notNull(query, "param 'query' must not be null");
			return buildObjectSubQuery(session, privilege, identityId, query, authzType);
		case RULE:
			Assert.notNull(identityId, "param 'identityId' must not be null");
			return buildRuleSubQuery(session, privilege, identityId, query, authzType);
		default:
			throw new IllegalArgumentException(
					new StringBuilder("illegal privilege type: ").append(privilege.getType()).toString());
		}
	}

	private Subquery<ObjectAuthorization> buildObjectSubQuery(Session session, final Privilege privilege, final UUID identityId,
			final CriteriaQuery<?> query, final AuthzType authzType) {
		// Without a session passed in, a session bound to the current context is required,
		// typically an open transaction. Otherwise getCurrentSession fails before the assert.
		if (session == null) {
			session = template.getSessionFactory()
					.getCurrentSession();	// 当前Session
		}
		Assert.isTrue(session.isOpen(), "session is not open");
		final CriteriaBuilder b = session.getCriteriaBuilder();
		// Inner subquery: role IDs held by the identity, from IdentityRole rows whose identityId
		// equals the given ID.
		final Subquery<IdentityRole> irQuery = query.subquery(IdentityRole.class);
		final Root<IdentityRole> ir = irQuery.from(IdentityRole.class);
		irQuery.select(ir.get("roleId"));
		irQuery.where(b.equal(ir.get("identityId"), b.literal(identityId)));

		final Subquery<ObjectAuthorization> oaQuery = query.subquery(ObjectAuthorization.class);
		final Root<ObjectAuthorization> oa = oaQuery.from(ObjectAuthorization.class);
		oaQuery.select(oa.get("objId"));
		final Predicate privilegePredicate = b.equal(oa.get("privilegeId"), b.literal(privilege.getId()));
		final Predicate identityPredicate = b.equal(oa.get("granteeId"), b.literal(identityId));
		// 授权给身份所属角色的对象
		final CriteriaBuilder.In<Object> in = b.in(oa.get("granteeId")).value(irQuery);
		// AuthzType.ACCESS checks canAccess; every other type checks canDelegate.
		final Predicate authzTypePredicate = b.equal(oa.get(authzType == AuthzType.ACCESS ? "canAccess" : "canDelegate"),
				true);
		// Yields objId values where the privilege matches, the grantee is the identity or one of
		// its roles, and the chosen flag is true; e.g. an object granted to role R, held by
		// identity I, is included for I. distinct drops the repeat when an object is granted both
		// directly and through a role.
		oaQuery
				.where(b.and(privilegePredicate, b.or(identityPredicate, in), authzTypePredicate)).distinct(true);
		return oaQuery;
	}

	private Subquery<?> buildRuleSubQuery(Session session, final Privilege privilege, final UUID identityId,
			final CriteriaQuery<?> query, final AuthzType authzType) {
		// The expression is parsed and checked before any session is fetched, so a malformed rule
		// fails with IllegalExpressionException even without an open session.
		final String expression = ruleVerifyService.getExpression(privilege, identityId, authzType);
		final Parser parser = new Parser();
		final AstRoot root;
		try {
			root = parser.parse(expression, null, 0);
		} catch (EvaluatorException e) {
			// Rhino throws on a syntax error, e.g. a statement inside the parentheses of the rule chain.
			throw new IllegalExpressionException("解析权限表达式错误", e);
		}

		if (root == null) {
			throw new IllegalExpressionException("解析权限表达式错误");
		}

		final Node first = root.getFirstChild();
		// Only the first top-level node is checked; it must be an expression statement, so a rule
		// written as, say, a variable declaration is rejected.
		if (!(first instanceof ExpressionStatement)) {
			throw new IllegalExpressionException("权限表达式错误：非有效表达式");
		}

		if(session == null) {
			session = template.getSessionFactory().getCurrentSession();  //当前Session
		}
		
		Assert.isTrue(session.isOpen(), "session is not open");

		final Metamodel metamodel = (Metamodel) session.getMetamodel();
		// The privilege's modelClass must name an entity known to the session's metamodel; the
		// same name is what RuleBuilder receives.
		final EntityType<Object> entity = metamodel.entity(privilege.getModelClass());
		if (entity == null) {
			throw new IllegalExpressionException(String.format("配置错误，无法找到实体类'%s'", privilege.getModelClass()));
		}
		
		return RuleBuilder.buildRuleSubQuery(new RuleBuilder.RuleBuilderParam(session, query, privilege.getModelClass(), authzScriptFunctionLibrary, expression));
	}

}
