/*
 * Manages identities: creating, updating and deleting them, linking them to users and listing them
 * by user, role or creator, mostly through IdentityDao. Most writes first confirm the identity
 * exists via getEnforced. User names resolve against regular users and then system users, and all
 * system users share one system user id. It also tracks the identity currently in use, kept in the
 * HTTP session when a servlet request is bound to the thread and in a thread-local otherwise.
 */
package com.evdelin.bcp.authz.internal.service;

import com.evdelin.bcp.SystemUser;
import com.evdelin.bcp.User;
import com.evdelin.bcp.authz.Identity;
import com.evdelin.bcp.authz.dao.IdentityDao;
import com.evdelin.bcp.authz.internal.InternalAuthzConstants;
import com.evdelin.bcp.authz.service.IdentityService;
import com.evdelin.bcp.authz.service.RoleService;
import com.evdelin.bcp.authz.service.SysIdentityService;
import com.evdelin.bcp.user.service.SystemUserService;
import com.evdelin.bcp.user.service.UserService;

import java.time.Instant;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class IdentityServiceImpl implements IdentityService {

	@Autowired
	@Qualifier("com.evdelin.bcp.authz.dao.IdentityDao")
	private IdentityDao identityDao;

	@Autowired
	@Qualifier("com.evdelin.bcp.authz.service.RoleService")
	private RoleService roleService;

	@Autowired
	@Qualifier("com.evdelin.bcp.user.service.impl.UserServiceImpl")
	private UserService userService;

	@Autowired
	@Qualifier("com.evdelin.bcp.user.internal.service.SystemUserServiceImpl")
	private SystemUserService sysUserService;

	@Autowired
	@Qualifier("com.evdelin.bcp.authz.service.SysIdentityService")
	private SysIdentityService sysIdentityService;

	/**
	 * Fallback store for the current identity when no servlet request is bound, such as on
	 * background threads; each thread sees only its own value.
	 */
	private ThreadLocal<UUID> currentIdentityId = new ThreadLocal<>();

	@Override
	@Transactional
	public UUID create(Identity identity) {
		Assert.notNull(identity, "'identity' must not be null");
		Assert.notNull(identity.getName(), "'identityName' must not be null");
		Assert.notNull(identity.getTitle(), "'identityTitle' must not be null");
		// The creator is the current identity, which may be null when none has been set.
		identity.setCreateUser(this.getCurrentIdentityId());
		identity.setCreateTime(Instant.now());
		UUID identityId = identityDao.insert(identity);
		// Each identity created here is granted the public role inside the same transaction.
		roleService.grant(InternalAuthzConstants.PUBLIC_ROLE_ID, identityId);
		return identityId;
	}

	@Override
	@Transactional
	public void modify(Identity identity) {
		Assert.notNull(identity, "'identity' must not be null");
		Assert.notNull(identity.getName(), "'identityName' must not be null");
		Assert.notNull(identity.getTitle(), "'identityTitle' must not be null");
		// Only checks existence; a null id fails the assertion in getEnforced before the DAO is
		// touched.
		this.getEnforced(identity.getId());
		identityDao.update(identity);
	}

	@Override
	@Transactional
	public void delete(UUID identityId) {
		this.getEnforced(identityId);
		identityDao.delete(identityId);
	}

	@Override
	@Transactional
	public void grant(UUID identityId, UUID userId) {
		this.getEnforced(identityId);
		// Both ids are checked before the link is written, so an unknown user throws
		// IllegalArgumentException.
		this.verifyUserId(userId);
		identityDao.grant(identityId, userId);
	}

	@Override
	@Transactional
	public void revoke(UUID identityId, UUID userId) {
		this.getEnforced(identityId);
		this.verifyUserId(userId);
		identityDao.revoke(identityId, userId);
	}

	@Override
	@Transactional
	public void grant(UUID identityId, String userName) {
		this.getEnforced(identityId);
		UUID userId = this.getUserId(userName);
		identityDao.grant(identityId, userId);
		// A name lookup can map to the shared system user id; after its links change, the system
		// identity service is asked to refresh.
		if (userId.equals(InternalAuthzConstants.SYS_USER_ID)) {
			sysIdentityService.refresh();
		}
	}

	@Override
	@Transactional
	public void revoke(UUID identityId, String userName) {
		this.getEnforced(identityId);
		UUID userId = this.getUserId(userName);
		identityDao.revoke(identityId, userId);
		if (userId.equals(InternalAuthzConstants.SYS_USER_ID)) {
			sysIdentityService.refresh();
		}
	}

	private void verifyUserId(UUID userId) {
		Assert.notNull(userId, "userId must not be null");
		User user = userService.getUser(userId);
		if (user == null) {
			throw new IllegalArgumentException("cannot find user with id '" + userId + "'");
		}
	}

	/**
	 * Regular users take priority over system users of the same name. A name matching neither
	 * throws, so the result is never null.
	 */
	private UUID getUserId(String userName) {
		Assert.notNull(userName, "userName must not be null");
		User user = userService.getUserByName(userName);
		if (user != null) {
			return user.getId();
		}
		SystemUser sysUser = sysUserService.getUser(userName);
		if (sysUser != null) {
			return InternalAuthzConstants.SYS_USER_ID;
		}
		throw new IllegalArgumentException("cannot find user with name '" + userName + "'");
	}

	@Override
	public Optional<Identity> get(UUID identityId) {
		Assert.notNull(identityId, "'identityId' must not be null");
		return Optional.ofNullable(identityDao.getById(identityId));
	}

	@Override
	public Identity getEnforced(UUID identityId) {
		Assert.notNull(identityId, "'identityId' must not be null");
		Optional<Identity> identity = this.get(identityId);
		if (!identity.isPresent()) {
			throw new IllegalArgumentException(
					new StringBuilder("cannot find identity with id '").append(identityId).append("'").toString());
		}
		return identity.get();
	}

	/**
	 * Ids whose identity no longer loads are dropped rather than kept as nulls.
	 */
	private List<Identity> get(List<UUID> ids) {
		return ids.stream().map(id -> identityDao.getById(id)).filter(identity -> identity != null)
				.collect(Collectors.toList());
	}

	@Override
	public List<Identity> getByUser(UUID userId) {
		return get(identityDao.getByUser(userId));
	}

	@Override
	public List<Identity> getByUserName(String userName) {
		UUID userId = this.getUserId(userName);
		if (userId == null) {
			return Collections.emptyList();
		}
		// All system users share one id, so only identities whose name equals the user name are
		// kept; for example, system user x sees just identities named x.
		if (userId.equals(InternalAuthzConstants.SYS_USER_ID)) {
			return getByUser(userId).stream()
					.filter(identity -> identity.getName().equals(userName))
					.collect(Collectors.toList());
		} else {
			return getByUser(userId);
		}
	}

	@Override
	public List<Identity> getByRole(UUID roleId) {
		return get(identityDao.getByRole(roleId));
	}

	@Override
	public List<Identity> getByCreateUser(UUID userId) {
		return get(identityDao.getByCreateUser(userId));
	}

	@Override
	public List<User> getUsers(UUID identityId) {
		return identityDao.getUsers(identityId).stream().map(userId -> userService.getUser(userId))
				.filter(user -> user != null).collect(Collectors.toList());
	}

	/**
	 * Does nothing if the id is already current; otherwise it rejects a null or unknown id before
	 * storing it.
	 */
	@Override
	public void setCurrentIdentityId(UUID identityId) {
		UUID current = getCurrentIdentityId();
		if (current != null && current.equals(identityId)) {
			return;
		}
		getEnforced(identityId);
		HttpSession session = getHttpSession();
		if (session != null) {
			session.setAttribute("currentIdentityId", identityId);
		} else {
			this.currentIdentityId.set(identityId);
		}
	}

	@Override
	public UUID getCurrentIdentityId() {
		HttpSession session = getHttpSession();
		// The session branch and the thread-local branch never see each other's value.
		if (session != null) {
			return (UUID) session.getAttribute("currentIdentityId");
		} else {
			return this.currentIdentityId.get();
		}
	}

	@Override
	public Identity getCurrentIdentity() {
		// Throws when no current identity is set, because getEnforced asserts a non-null id.
		return getEnforced(getCurrentIdentityId());
	}

	/**
	 * Unlike setCurrentIdentityId, the identity is not looked up, so it only needs a non-null
	 * argument.
	 */
	@Override
	public void setCurrentIdentity(Identity identity) {
		Assert.notNull(identity, "'identity' must not be null");
		UUID current = getCurrentIdentityId();
		if (current != null && current.equals(identity.getId())) {
			return;
		}
		HttpSession session = getHttpSession();
		if (session != null) {
			session.setAttribute("currentIdentityId", identity.getId());
		} else {
			this.currentIdentityId.set(identity.getId());
		}
	}

	/**
	 * request.getSession() creates a session if none exists, so reading or writing the current
	 * identity inside a request always yields one.
	 */
	private HttpSession getHttpSession() {
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		if (attributes instanceof ServletRequestAttributes) {
			HttpServletRequest request = ((ServletRequestAttributes) attributes).getRequest();
			if (request != null) {
				return request.getSession();
			}
		}
		return null;
	}

	@Override
	public List<Identity> getIdentityByUserId(UUID userId) {
		return identityDao.getIdentityByUserId(userId);
	}

}
