/*
 * Builds and evaluates the checks for rule-type privileges. getExpression walks upward from an
 * identity through each grantor's delegate grants into a RuleChain and flattens it into one
 * expression. verify checks that param matches the privilege's model class and evaluates that
 * expression with param bound as "data". getGranteeIds works in the other direction, starting from
 * system identities and moving down to collect grantees whose rules are true. Each evaluation
 * builds a fresh script context and executor.
 */
package com.evdelin.bcp.authz.internal.rule;

import com.evdelin.bcp.authz.AuthzType;
import com.evdelin.bcp.authz.CycleChainException;
import com.evdelin.bcp.authz.Identity;
import com.evdelin.bcp.authz.Privilege;
import com.evdelin.bcp.authz.Role;
import com.evdelin.bcp.authz.dao.PrivilegeDao;
import com.evdelin.bcp.authz.internal.RuleAuthorization;
import com.evdelin.bcp.authz.service.IdentityService;
import com.evdelin.bcp.authz.service.RoleService;
import com.evdelin.bcp.authz.service.SysIdentityService;
import com.evdelin.bcp.script.ScriptContext;
import com.evdelin.bcp.script.ScriptExecutor;
import com.evdelin.bcp.script.ScriptExecutorFactory;
import com.evdelin.bcp.script.ScriptFunctionLibrary;
import com.evdelin.bcp.type.KObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.util.Assert;

public class RuleVerifyService {
	@Autowired
	@Qualifier("com.evdelin.bcp.authz.service.IdentityService")
	private IdentityService identityService;
	@Autowired
	@Qualifier("com.evdelin.bcp.authz.service.RoleService")
	private RoleService roleService;
	@Autowired
	@Qualifier("com.evdelin.bcp.authz.dao.PrivilegeDao")
	private PrivilegeDao privilegeDao;
	@Autowired
	@Qualifier("com.evdelin.bcp.authz.service.SysIdentityService")
	private SysIdentityService sysIdentityService;
	@Autowired
	@Qualifier("com.evdelin.bcp.authz.AuthzScriptFunction")
	private ScriptFunctionLibrary authzScriptFunctionLibrary;
	
	/**
	 * Can throw CycleChainException while the chain is built.
	 */
	public String getExpression(Privilege privilege, UUID identityId, AuthzType authzType) {
		Assert.notNull(privilege, "'privilege' must not be null");
		Assert.notNull(privilege.getId(), "'privilegeId' must not be null");
		Assert.isTrue(privilege.getType() == Privilege.Type.RULE, "privilege should be rule type");
		Assert.notNull(identityId, "'identityId' must not be null");		
		RuleChain ruleChain = buildRuleChain(privilege.getId(), identityId, authzType);
		return ruleChain.getRuleExpression();
	}

	public boolean verify(Privilege privilege, UUID identityId, Object param, AuthzType authzType) {
		// A KObject is matched by the name of its type, and any other object by its Java class
		// name. Either name must equal the privilege's model class.
		Assert.notNull(param, "'param' must not be null");
		String paramClassName = null;
		if (param instanceof KObject) {
			paramClassName = ((KObject) param).getType().getName();
		} else {
			paramClassName = param.getClass().getName();
		}
		Assert.isTrue(paramClassName.equals(privilege.getModelClass()), "param should be instanceof " + privilege.getModelClass());
        return evalBoolean(getExpression(privilege, identityId, authzType), param);
	}

	/**
	 * Uses the injected authz function library. "data" is bound only when param is non-null.
	 */
	public Object eval(String expression, Object param) {
		ScriptContext mainContext=ScriptExecutorFactory.createSimpleScriptContext();
		if(param!=null) {
			mainContext.set("data", param);
		}
		ScriptExecutor scriptExecutor=ScriptExecutorFactory.createScriptExecutor(mainContext, Arrays.asList(authzScriptFunctionLibrary));
		return scriptExecutor.eval(expression);
	}
	
	/**
	 * Same as eval above, but only the given library is available to the script.
	 */
	public Object eval(ScriptFunctionLibrary library, String expression, Object param) {
		ScriptContext mainContext=ScriptExecutorFactory.createSimpleScriptContext();
		if(param!=null) {
			mainContext.set("data", param);
		}
		ScriptExecutor scriptExecutor=ScriptExecutorFactory.createScriptExecutor(mainContext, Arrays.asList(library));
		return scriptExecutor.eval(expression);
	}	
	
	/**
	 * A null result, a non-Boolean result, or false all give false.
	 */
	private boolean evalBoolean(String expression, Object param) {
		Object value=eval(expression,param);
		if(value instanceof Boolean) {
			if((Boolean)value) {
				return true;
			}
		}
		return false;		
	}
	
	private RuleChain buildRuleChain(UUID privilegeId, UUID identityId, AuthzType authzType) {
		RuleChain ruleChain = new RuleChain(identityId);
		buildRuleChain(ruleChain, privilegeId, identityId, authzType);
		return ruleChain;
	}

	/**
	 * Direct grants are read with the caller's authzType. Every level above uses DELEGATE, because
	 * a grantor's own right to grant comes from delegation.
	 */
	private void buildRuleChain(RuleChain ruleChain, UUID privilegeId, UUID identityId, AuthzType authzType) {
		List<RuleAuthorization> rules = privilegeDao.getRuleAuthorizations(privilegeId, identityId, authzType);
		for (RuleAuthorization rule : rules) {
			// Rows with no grantor for this authz type are skipped entirely.
			UUID grantorId =authzType==AuthzType.ACCESS? rule.getAccessGrantor():rule.getDelegateGrantor();
			if (grantorId == null) {
				continue;
			}
			// The root has no grantee, so a cycle can only be detected from the second level down.
			if (ruleChain.granteeRuleChain != null) {
				detectCycleChain(ruleChain, grantorId);
			}
			ruleChain.addRule(grantorId, rule.getRule());
			// System identities end the recursion. Their rules stay in the chain without a child
			// chain.
			if (!sysIdentityService.isSysIdentity(grantorId)) {
				RuleChain grantorRuleChain = ruleChain.grantorRuleChains.get(grantorId);
				// A grantor that already has a child chain at this node is not rebuilt; its extra
				// rules are simply added to its list.
				if (grantorRuleChain == null) {
					grantorRuleChain = new RuleChain(grantorId);
					grantorRuleChain.granteeRuleChain = ruleChain;
					ruleChain.grantorRuleChains.put(grantorId, grantorRuleChain);
					buildRuleChain(grantorRuleChain, privilegeId, grantorId, AuthzType.DELEGATE);
				}
			}
		}
	}

	/**
	 * Walks upward from the node's grantee, starting with the new grantor. For example, if A was
	 * granted by B and B was granted by A, then at node B the grantor is A: the list is [A], the
	 * parent A is already present, and the exception carries [A, A].
	 */
	private void detectCycleChain(RuleChain ruleChain, UUID grantorId) {
		List<UUID> cycleChain = new ArrayList<UUID>();
		cycleChain.add(grantorId);
		RuleChain granteeRuleChain = ruleChain.granteeRuleChain;
		while (granteeRuleChain != null) {
			if (cycleChain.contains(granteeRuleChain.identityId)) {
				cycleChain.add(granteeRuleChain.identityId);
				throw new CycleChainException(cycleChain);
			} else {
				cycleChain.add(granteeRuleChain.identityId);
			}
			granteeRuleChain = granteeRuleChain.granteeRuleChain;
		}
	}

	/**
	 * Starts from every system identity and gathers grantees whose rule is true for param. An id
	 * reached by several paths appears more than once; each grantor's grants are read once, so
	 * grants that go round in a circle end.
	 */
	public List<UUID> getGranteeIds(UUID privilegeId, Object param, AuthzType authzType) {
		List<UUID> granteeIds = new ArrayList<UUID>();
		Set<UUID> grantorIds = new HashSet<UUID>();
		sysIdentityService.consumeSysIdentityIds(sysIdentityId -> {
			parseGrantor(privilegeId, param, authzType, sysIdentityId, granteeIds, grantorIds);
		});
		return granteeIds;
	}

	private void parseGrantor(UUID privilegeId, Object param, AuthzType authzType, UUID grantorId, List<UUID> granteeIds, Set<UUID> grantorIds) {
		// A grantor that was already visited is skipped, which ends circular grant paths.
		if (!grantorIds.add(grantorId)) {
			return;
		}
		List<RuleAuthorization> granteeRules = privilegeDao.getRuleAuthorizationGrantee(privilegeId, grantorId, authzType);
		for (RuleAuthorization granteeRule : granteeRules) {
			if (evalBoolean(granteeRule.getRule(), param)) {
				UUID granteeId = granteeRule.getGranteeId();
				granteeIds.add(granteeId);
				// A null canDelegate counts as false, so that grantee is added but not followed.
				if (granteeRule.isCanDelegate()==null?false:granteeRule.isCanDelegate()) {
					Optional<Identity> identity = identityService.get(granteeId);
					// A grantee is checked as an identity first; only if that lookup fails is it
					// tried as a role. For a role, its id is still added to granteeIds and each
					// identity holding the role becomes a grantor.
					if (identity.isPresent()) {
						parseGrantor(privilegeId, param, authzType, granteeId, granteeIds, grantorIds);
					} else {
						Optional<Role> role = roleService.get(granteeId);
						if (role.isPresent()) {
							identityService.getByRole(granteeId).forEach(roleIdentity -> {
								parseGrantor(privilegeId, param, authzType, roleIdentity.getId(), granteeIds, grantorIds);
							});
						}
					}
				}
			}
		}
	}
}
