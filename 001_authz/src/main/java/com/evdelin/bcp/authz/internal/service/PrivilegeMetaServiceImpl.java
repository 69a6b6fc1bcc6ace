/*
 * Answers privilege metadata queries from Privilege beans collected from the metadata and
 * application contexts on each call. Filtering methods sort their results by seq and then
 * category. Category queries treat a category as a path split by the pipe character.
 */
package com.evdelin.bcp.authz.internal.service;

import com.evdelin.amino.core.Amino;
import com.evdelin.bcp.authz.Privilege;
import com.evdelin.bcp.authz.Privilege.Type;
import com.evdelin.bcp.authz.service.PrivilegeMetaService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.util.Assert;

public class PrivilegeMetaServiceImpl implements PrivilegeMetaService {

	/**
	 * Keys are bean names; a name present in both contexts keeps the application context bean,
	 * since it is added last.
	 */
	private Map<String, Privilege> getPrivilegeBeans() {
		Map<String, Privilege> privileges = new HashMap<>();
		privileges.putAll(Amino.getApplicationMetadataContext().getBeansOfType(Privilege.class));
		privileges.putAll(Amino.getApplicationContext().getBeansOfType(Privilege.class));
		return privileges;
	}

	private List<Privilege> filterPrivileges(Predicate<? super Privilege> predicate) {
		return getPrivilegeBeans().values().stream().filter(predicate).sorted(Comparator.comparingInt(Privilege::getSeq).thenComparing(Privilege::getCategory))
				.collect(Collectors.toList());
	}

	@Override
	public Privilege getPrivilege(UUID privilegeId) {
		Assert.notNull(privilegeId, "'privilegeId' must not be null");
		// Exactly one bean must carry the id; none or several throw IllegalArgumentException.
		List<Privilege> privileges = filterPrivileges(privilege -> privilege.getId().equals(privilegeId));
		if (privileges.size() == 0) {
			throw new IllegalArgumentException(new StringBuilder("cannot find privilege with id '").append(privilegeId).append("'").toString());
		}
		if (privileges.size() > 1) {
			throw new IllegalArgumentException(new StringBuilder("find multi privileges with id '").append(privilegeId).append("'").toString());
		}
		return privileges.get(0);
	}

	@Override
	public Privilege getPrivilege(String name) {
		// Looks up by bean name, giving null when absent.
		return getPrivilegeBeans().get(name);
	}

	@Override
	public List<Privilege> getPrivilegesByModelClass(Class<?> modelClass) {
		return filterPrivileges(privilege -> modelClass.getName().equals(privilege.getModelClass()));
	}

	@Override
	public List<Privilege> getPrivilegesByModelClassAndType(Class<?> modelClass, Type type) {
		return filterPrivileges(privilege -> modelClass.getName().equals(privilege.getModelClass()) && privilege.getType() == type);
	}

	@Override
	public List<Privilege> getPrivilegesByType(Type type) {
		return filterPrivileges(privilege -> privilege.getType() == type);
	}

	@Override
	public List<String> getPrivilegeCategories(String parentCategory) {
		// With a null parent only level-one categories qualify. Otherwise a category must be one
		// level deeper and start with the parent plus a pipe: for parent a, a|b passes, while
		// a|b|c and ab|c fail.
		return getPrivilegeBeans().values().stream().map(Privilege::getCategory)
				.filter(category -> (parentCategory == null && this.getLevel(category) == 1)
						|| (this.getLevel(category) == this.getLevel(parentCategory) + 1)
								&& category.startsWith(parentCategory + "|"))
				.distinct().collect(Collectors.toList());
	}

	private int getLevel(String category) {
		// Null or empty is level 0; otherwise the level is the count of pipe-separated parts, e.g.
		// 2 for a|b.
		return category == null || category.isEmpty() ? 0 : category.split("\\|").length;
	}

	@Override
	public List<Privilege> getPrivilegesByCategory(String category) {
		return filterPrivileges(privilege -> privilege.getCategory().equals(category));
	}

	@Override
	public List<Privilege> getAllPrivileges() {
		// Unfiltered and unsorted, unlike the filter-based queries.
		return new ArrayList<>(getPrivilegeBeans().values());
	}
}
