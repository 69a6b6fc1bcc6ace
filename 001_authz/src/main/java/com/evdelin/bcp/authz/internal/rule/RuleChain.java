/*
 * Tree of rule grants rooted at one identity. Each node groups rule strings by the grantor that
 * issued them, may hold a child chain per grantor describing how that grantor itself was granted,
 * and points back to its grantee through granteeRuleChain. getRuleExpression flattens the tree
 * recursively into a single boolean expression string. The fields are package-private so the
 * service in this package can link nodes while building the tree.
 */
package com.evdelin.bcp.authz.internal.rule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class RuleChain {
	UUID identityId;
	/**
	 * Rule strings keyed by grantor id. Each list keeps insertion order and may contain
	 * duplicates.
	 */
	private Map<UUID, List<String>> rules;
	/**
	 * Child chains keyed by grantor id. A grantor that has rules here but no entry is treated as a
	 * leaf, such as a system identity.
	 */
	Map<UUID, RuleChain> grantorRuleChains;
	/**
	 * Parent node, null only at the root. It is walked upward for cycle detection.
	 */
	RuleChain granteeRuleChain;

	RuleChain(UUID identityId) {
		this.identityId = identityId;
		this.rules = new HashMap<UUID, List<String>>();
		this.grantorRuleChains = new HashMap<UUID, RuleChain>();
	}

	void addRule(UUID grantorId, String rule) {
		List<String> grantorRules = rules.get(grantorId);
		if (grantorRules == null) {
			grantorRules = new ArrayList<String>();
			rules.put(grantorId, grantorRules);
		}
		grantorRules.add(rule);
	}
	
	/**
	 * For example, two rules r1 and r2 from a system grantor give "((r1 || r2))". An empty root
	 * gives "".
	 */
	String getRuleExpression() {
		StringBuffer ruleExpression=new StringBuffer();
		buildRuleExpression(this,ruleExpression);
		return ruleExpression.toString();		
	}
	
	/**
	 * For each grantor this emits "((" + grantor expression + ") && " + "(r1 || r2))", or "((r1 ||
	 * r2))" when the grantor has no chain; the grantors' parts are joined with " || ". Grantor
	 * order follows HashMap iteration, and a node with no rules gives "".
	 */
	private void buildRuleExpression(RuleChain ruleChain, StringBuffer ruleExpression) {
		for(UUID grantorId:ruleChain.rules.keySet()) {
			RuleChain grantorRuleChain=ruleChain.grantorRuleChains.get(grantorId);
			StringBuffer grantorRule=new StringBuffer();
			if(grantorRuleChain!=null) {
				buildRuleExpression(grantorRuleChain,grantorRule);
			}
			StringBuffer granteeRule=new StringBuffer();
			List<String> rules=ruleChain.rules.get(grantorId);
			for(String rule:rules) {
				if(granteeRule.length()>0) {
					granteeRule.append(" || ");
				}
				granteeRule.append(rule);
			}
			if(ruleExpression.length()>0) {
				ruleExpression.append(" || ");
			}
			ruleExpression.append('(');
			if(grantorRule.length()>0) {
			   ruleExpression.append('(').append(grantorRule).append(") && ");
			}
			ruleExpression.append('(').append(granteeRule).append("))");
		}
	}
}
