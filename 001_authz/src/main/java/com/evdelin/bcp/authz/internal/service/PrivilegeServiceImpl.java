/*
 * Grants, revokes and checks privileges held by identities or roles, with storage and most queries
 * handed to a DAO. Every grant or revoke first requires the current identity to hold delegate
 * rights on the same privilege and parameter. It then confirms the grantee exists as an identity
 * or a role and builds an authorization record shaped by the privilege type (token, object or
 * rule), stamped with grantor and time for each requested kind. Checks return false for a missing
 * or unknown identity and true for a system identity before dispatching on the privilege type.
 * Changing the admin privilege refreshes the system identity set those checks consult.
 */
package com.evdelin.bcp.authz.internal.service;

import com.evdelin.bcp.authz.AuthzType;
import com.evdelin.bcp.authz.Identity;
import com.evdelin.bcp.authz.IllegalAuthorizationException;
import com.evdelin.bcp.authz.Privilege;
import com.evdelin.bcp.authz.PrivilegeAuditing;
import com.evdelin.bcp.authz.PrivilegeParam;
import com.evdelin.bcp.authz.Role;
import com.evdelin.bcp.authz.RuleContent;
import com.evdelin.bcp.authz.dao.PrivilegeDao;
import com.evdelin.bcp.authz.internal.Authorization;
import com.evdelin.bcp.authz.internal.InternalAuthzConstants;
import com.evdelin.bcp.authz.internal.ObjectAuthorization;
import com.evdelin.bcp.authz.internal.QueryBuilder;
import com.evdelin.bcp.authz.internal.RuleAuthorization;
import com.evdelin.bcp.authz.internal.TokenAuthorization;
import com.evdelin.bcp.authz.internal.rule.RuleVerifyService;
import com.evdelin.bcp.authz.service.IdentityService;
import com.evdelin.bcp.authz.service.PrivilegeMetaService;
import com.evdelin.bcp.authz.service.PrivilegeService;
import com.evdelin.bcp.authz.service.RoleService;
import com.evdelin.bcp.authz.service.SysIdentityService;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Subquery;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * The only state is the injected collaborators below, so each call reads current data through them
 * and the service keeps nothing between calls.
 */
public class PrivilegeServiceImpl implements PrivilegeService {

    @Autowired
    @Qualifier("com.evdelin.bcp.authz.dao.PrivilegeDao")
    private PrivilegeDao privilegeDao;

    @Autowired
    @Qualifier("com.evdelin.bcp.authz.service.IdentityService")
    private IdentityService identityService;

    @Autowired
    @Qualifier("com.evdelin.bcp.authz.service.RoleService")
    private RoleService roleService;

    @Autowired
    @Qualifier("com.evdelin.bcp.authz.service.PrivilegeMetaService")
    private PrivilegeMetaService privilegeMetaService;

    @Autowired
    @Qualifier("com.evdelin.bcp.authz.service.SysIdentityService")
    private SysIdentityService sysIdentityService;

    @Autowired
    @Qualifier("com.evdelin.bcp.authz.internal.rule.RuleVerifyService")
    private RuleVerifyService ruleVerifyService;

    @Autowired
    private QueryBuilder queryBuilder;

    @Override
    @Transactional
    public void grant(UUID privilegeId, UUID granteeId, PrivilegeParam<?> param) {
        // Passing every AuthzType value makes one record carry both the access and the delegate
        // flag, each with the same grantor and timestamp.
        grantOrRevoke(privilegeId, granteeId, param, true, EnumSet.allOf(AuthzType.class));
    }

    @Override
    @Transactional
    public void grantAccess(UUID privilegeId, UUID granteeId, PrivilegeParam<?> param) {
        grantOrRevoke(privilegeId, granteeId, param, true, EnumSet.of(AuthzType.ACCESS));
    }

    @Override
    @Transactional
    public void grantDelegate(UUID privilegeId, UUID granteeId, PrivilegeParam<?> param) {
        grantOrRevoke(privilegeId, granteeId, param, true, EnumSet.of(AuthzType.DELEGATE));
    }

    @Override
    @Transactional
    public void revoke(UUID privilegeId, UUID granteeId, PrivilegeParam<?> param) {
        // Revocation reuses the record-building path, so the type set decides which flags are set
        // on the record the DAO receives.
        grantOrRevoke(privilegeId, granteeId, param, false, EnumSet.allOf(AuthzType.class));
    }

    @Override
    @Transactional
    public void revokeAccess(UUID privilegeId, UUID granteeId, PrivilegeParam<?> param) {
        grantOrRevoke(privilegeId, granteeId, param, false, EnumSet.of(AuthzType.ACCESS));
    }

    @Override
    @Transactional
    public void revokeDelegate(UUID privilegeId, UUID granteeId, PrivilegeParam<?> param) {
        grantOrRevoke(privilegeId, granteeId, param, false, EnumSet.of(AuthzType.DELEGATE));
    }

    /**
     * The order matters: the delegate check runs against the current identity before anything
     * else. A caller lacking delegate rights gets IllegalAuthorizationException even when the
     * grantee id or param is also invalid, and revoking needs the same right as granting.
     */
    private void grantOrRevoke(UUID privilegeId, UUID granteeId, PrivilegeParam<?> param, boolean isGrant,
                    EnumSet<AuthzType> authzTypes) {
        // 0. verify caller can delegate the privilege
        this.verifyDelegatable(privilegeId, param);

        // 1. verify params
        this.verifyGranteeId(granteeId);

        // 2. create authorization object
        Privilege privilege = this.getPrivilege(privilegeId);
        // createAuthorization also validates the param against the privilege type, so a wrong
        // param shape fails here, after the delegate and grantee checks and before any DAO write.
        Authorization authorization = this.createAuthorization(privilege, granteeId, param, authzTypes);

        // 3. do grant/revoke
        if (isGrant) {
            privilegeDao.grant(authorization);

        } else {
            privilegeDao.revoke(authorization);
        }

        // 4. if the admin privilege was operated, refresh the system identities
        if (privilegeId.equals(InternalAuthzConstants.ADMIN_PRIVILEGE_ID)) {
            sysIdentityService.refresh();
        }
    }

    @Override
    public boolean canAccess(UUID privilegeId, Object param) {
        // When no identity is current the id is null, and verifyAuthorization then returns false
        // instead of throwing.
        return this.canAccess(privilegeId, this.getCurrentIdentityId(), param);
    }

    @Override
    public boolean canAccess(UUID privilegeId, UUID identityId, Object param) {
        return this.verifyAuthorization(privilegeId, identityId, param, AuthzType.ACCESS);
    }

    @Override
    public boolean canDelegate(UUID privilegeId, Object param) {
        return this.canDelegate(privilegeId, this.getCurrentIdentityId(), param);
    }

    @Override
    public boolean canDelegate(UUID privilegeId, UUID identityId, Object param) {
        return this.verifyAuthorization(privilegeId, identityId, param, AuthzType.DELEGATE);
    }

    /**
     *
     * @param privilegeId privilege id
     * @param identityId identity id
     * @param param authorization param
     *
     * @return
     * <pre>
     * if authzType == AuthzType.ACCESS:
     *      1) if object authorization, the param should be UUID of object
     *      2) if rule authorization, the param should be WHOLE Object that hold it's info
     *
     * if idtity id is null or invalid, will return false.
     * </pre>
     *
     */
    private boolean verifyAuthorization(UUID privilegeId, UUID identityId, Object param, AuthzType authzType) {
        // 0. check identity
        if (identityId == null || !identityService.get(identityId).isPresent()) {
            return false;
        }
        // 0.2. if the identity is system identity, no need to check privilege, just returns true
        if (sysIdentityService.isSysIdentity(identityId)) {
            return true;
        }

        // Privilege metadata is loaded only after the identity checks, so an unknown or system
        // identity never triggers a metadata lookup.
        Privilege privilege = this.getPrivilege(privilegeId);
        switch (privilege.getType()) {
            case TOKEN:
                return this.privilegeDao.verifyTokenAuthorization(privilegeId, identityId, authzType);
            case OBJECT: {
                Assert.notNull(param,  "'param' must not be null");
                // For object privileges the caller's param is reduced to an object id by
                // PrivilegeParam.getObjectId before the DAO lookup.
                return this.privilegeDao.verifyObjectAuthorization(privilegeId, identityId, PrivilegeParam.getObjectId(param), authzType);
            }
            case RULE:
                // Access on a rule privilege evaluates the rule against the whole object passed as
                // param. Delegation ignores param and only asks whether any rule authorization
                // with the delegate kind exists for the identity.
                if (authzType == AuthzType.ACCESS) {
                    // access check
                    Assert.notNull(param,  "'param' must not be null");
                    return this.ruleVerifyService.verify(privilege, identityId, param, authzType);

                } else {
                    // delegate check, treat rule like object
                    if (this.privilegeDao.getRuleAuthorizations(privilegeId, identityId, authzType).size() > 0) {
                        return true;
                    } else {
                        return false;
                    }
                }

            default:
                throw new IllegalArgumentException("illegal privilege type: " + privilege.getType());
        }
    }

    /**
     * Batch variant that accepts only token privileges and returns one entry per privilege id.
     * With a null identity every privilege maps to false; a null or empty collection yields an
     * empty map. Unlike the single check, it does not look the identity up in identityService
     * before going to the DAO.
     */
    private Map<UUID, Boolean> verifyAuthorization(Collection<Privilege> privileges, UUID identityId, Object param, AuthzType authzType) {
        // 0. check identity
        if (identityId == null || (privileges == null || privileges.isEmpty())) {
            final Map<UUID, Boolean> map = new HashMap<>();
            if (privileges != null) {
                privileges.forEach(privilege -> map.put(privilege.getId(), false));
            }
            return map;
        }
        // 0.2. if the identity is system identity, no need to check privilege, just returns true
        if (sysIdentityService.isSysIdentity(identityId)) {
            final Map<UUID, Boolean> map = new HashMap<>();
            privileges.forEach(privilege -> map.put(privilege.getId(), true));
            return map;
        }

        // Every privilege is validated before the DAO is called, so one OBJECT or RULE entry fails
        // the whole batch with no partial result. The set also collapses duplicate ids.
        final Set<UUID> privilegeIds = new HashSet<>();
        for (Privilege privilege : privileges) {
            if (Privilege.Type.OBJECT == privilege.getType() || Privilege.Type.RULE == privilege.getType()) {
                throw new IllegalArgumentException("illegal privilege type: " + privilege.getType());
            }
            privilegeIds.add(privilege.getId());
        }
        return this.privilegeDao.verifyTokenAuthorization(privilegeIds, identityId, authzType);
    }

    private Privilege getPrivilege(UUID privilegeId) {
        return privilegeMetaService.getPrivilege(privilegeId);
    }

    private void verifyDelegatable(UUID privilegeId, PrivilegeParam<?> param) {
        // A null PrivilegeParam is passed on as a null param. That is fine for token privileges,
        // but for OBJECT privileges, and for RULE access checks, the Assert in verifyAuthorization
        // throws IllegalArgumentException.
        if (!this.canDelegate(privilegeId, param == null ? null : param.getParam())) {
            throw new IllegalAuthorizationException("illegal opration: current identity has no authorization");
        }
    }

    /**
     * Accepts an id that names either an identity or a role, trying identities first. A null id
     * fails the Assert, and an unknown id throws IllegalArgumentException.
     */
    private void verifyGranteeId(UUID granteeId) {
        Assert.notNull(granteeId, "'granteeId' must not be null");
        //-- 1. verify granteeId
        Optional<Identity> identity = identityService.get(granteeId);
        if (identity.isPresent()) {
            return;
        }
        Optional<Role> role = roleService.get(granteeId);
        if (role.isPresent()) {
            return;
        }
        throw new IllegalArgumentException("cannot find identity or role with id '" + granteeId + "'");
    }

    private UUID getCurrentIdentityId() {
        return identityService.getCurrentIdentityId();
    }

    /**
     * Builds the record the DAO stores: the subtype and its payload come from the privilege type,
     * and the access and delegate flags come from authzTypes.
     */
    private Authorization createAuthorization(Privilege privilege, UUID granteeId, PrivilegeParam<?> param,
            EnumSet<AuthzType> authzTypes) {
        Assert.notNull(privilege, "'privilege' must not be null");
        Assert.notNull(granteeId, "'granteeId' must not be null");
        Assert.notNull(authzTypes, "'authzTypes' must not be null");

        // verify the param type
        this.verifyParamType(privilege.getType(), param);

        Authorization authorization = null;
        switch (privilege.getType()) {
            case TOKEN:
                authorization = new TokenAuthorization();
                break;

            case RULE:
                // The cast relies on verifyParamType having matched the param's class to the RULE
                // type's data class.
                RuleAuthorization ra = new RuleAuthorization();
                RuleContent rule = (RuleContent)param.getParam();
                ra.setRule(rule.rule);
                ra.setDescription(rule.description);
                authorization = ra;
                break;

            case OBJECT:
                // The object id is taken from the param as is. verifyParamType has already checked
                // its class against the OBJECT type's data class.
                ObjectAuthorization oa = new ObjectAuthorization();
                oa.setObjId((UUID)param.getParam());
                authorization = oa;
                break;

            default:
                throw new IllegalArgumentException("illegal privilege type: " + privilege.getType());
        }

        // One timestamp and one grantor serve both flags, so a full grant records identical access
        // and delegate grant details.
        Instant now = Instant.now();
        UUID grantor = this.getCurrentIdentityId();

        authorization.setPrivilegeId(privilege.getId());
        authorization.setGranteeId(granteeId);

        // Flags are only ever set to true here; kinds not in authzTypes leave their flag, grantor
        // and time fields untouched.
        if (authzTypes.contains(AuthzType.ACCESS)) {
            authorization.setCanAccess(true);
            authorization.setAccessGrantor(grantor);
            authorization.setAccessGrantTime(now);
        }

        if (authzTypes.contains(AuthzType.DELEGATE)) {
            authorization.setCanDelegate(true);
            authorization.setDelegateGrantor(grantor);
            authorization.setDelegateGrantTime(now);
        }
        return authorization;
    }

    /**
     * Token privileges accept only null or the TOKEN_PRIVILEGE_PARAM instance itself, compared by
     * reference, so any other instance is rejected. Other types need a non-null payload whose
     * runtime class equals the type's data class exactly, so a subclass instance is rejected too.
     */
    private void verifyParamType(Privilege.Type privilegeType, PrivilegeParam<?> param) {
        Assert.notNull(privilegeType, "'privilegeType' must not be null");
        switch (privilegeType) {
            case TOKEN:
                if (param != null && param != PrivilegeParam.TOKEN_PRIVILEGE_PARAM) {
                    throw new IllegalArgumentException("should use PrivilegeParam.TOKEN_PRIVILEGE_PARAM constant for token privilege");
                }
                break;

            default:
                Assert.notNull(param, "'param' must not be null");
                Object paramData = param.getParam();
                Assert.notNull(paramData, "'paramData' must not be null");

                if (privilegeType.getDataClass() != paramData.getClass()) {
                    throw new IllegalArgumentException(String.format("should use param type '%s', but '%s' founded",
                            privilegeType.getDataClass().getSimpleName(), paramData.getClass().getSimpleName()));
                }
        }
    }

    @Override
    @Transactional(readOnly = true)
    public <T> List<T> getAuthorizedObjects(UUID privilegeId, UUID identityId, AuthzType type, Class<T> clazz,
            int firstResult, int maxResult, String orderField) {
        // Validation happens before the type switch, so token privileges still have their model
        // class and grantee checked before the empty list is returned.
        Assert.notNull(clazz,  "'clazz' must not be null");

        // verify privilege
        Privilege privilege = this.getPrivilege(privilegeId);
        // The requested class name must equal the privilege's model class string. For example,
        // asking with a different class than the one the privilege was defined for throws
        // IllegalArgumentException even when the tables overlap.
        if (!clazz.getName().equals(privilege.getModelClass())) {
            throw new IllegalArgumentException(String.format("query model type should be '%s'", privilege.getModelClass()));
        }

        // verify identityId
        this.verifyGranteeId(identityId);

        switch (privilege.getType()) {
            case TOKEN:
                // Token privileges guard no individual objects, so there is nothing to list.
                return Collections.emptyList();
            case OBJECT:
            case RULE:
            default:
                return privilegeDao.getAuthorizedObjects(privilege, identityId, type, clazz, firstResult, maxResult, orderField);

        }
    }

    @Override
    @Transactional(readOnly = true)
    public List<KObject> getAuthorizedObjects(UUID privilegeId, UUID identityId, AuthzType type, KClass clazz,
            int firstResult, int maxResult, String orderField) {
        // The KClass name plays the role of the Java class name in the model check. The DAO is
        // always asked for KObject results, whatever the KClass.
        Assert.notNull(clazz, "'clazz' must not be null");

        // verify privilege
        Privilege privilege = this.getPrivilege(privilegeId);
        if (!clazz.getName().equals(privilege.getModelClass())) {
            throw new IllegalArgumentException(String.format("query model type should be '%s'", privilege.getModelClass()));
        }

        // verify identityId
        this.verifyGranteeId(identityId);

        switch (privilege.getType()) {
        case TOKEN:
            return Collections.emptyList();
        case OBJECT:
        case RULE:
        default:
            return privilegeDao.getAuthorizedObjects(privilege, identityId, type, KObject.class, firstResult, maxResult, orderField);
        }
    }

    @Override
    public Subquery<?> buildSubQuery(UUID privilegeId, UUID identityId, CriteriaQuery<?> query, AuthzType type) {
        Privilege privilege = this.getPrivilege(privilegeId);
        // A subquery filters rows by authorized object, which token privileges do not have, so
        // they are rejected. Object and rule privileges are handed to the QueryBuilder.
        if (privilege.getType() == Privilege.Type.TOKEN) {
            throw new IllegalArgumentException("no object for token privilege");
        } else {
            return queryBuilder.buildSubQuery(privilege, identityId, query, type);
        }
    }

    @Override
    public PrivilegeAuditing getAuditing(UUID privilegeId, AuthzType authzType, Object param) {
        // Grantee ids come from the DAO for token and object privileges and from the rule verifier
        // for rule privileges. The same id list is then expanded by buildAuditing.
        Assert.notNull(authzType, "'authzType' must not be null");
        Privilege privilege = this.getPrivilege(privilegeId);

        List<UUID> granteeIds = null;
        switch (privilege.getType()) {
            case TOKEN:
                granteeIds = privilegeDao.getTokenAuthorizationGrantee(privilegeId, authzType);
                break;
            case OBJECT:
                granteeIds = privilegeDao.getObjectAuthorizationGrantee(privilegeId,
                        PrivilegeParam.getObjectId(param), authzType);
                break;

            case RULE:
                granteeIds = this.ruleVerifyService.getGranteeIds(privilegeId, param, authzType);
                break;

            default:
                throw new IllegalArgumentException("illegal privilege type: " + privilege.getType());
        }

        return buildAuditing(granteeIds);
    }

    /**
     * Splits grantee ids into direct identities and roles, and builds a cascade list of every
     * identity reached directly or through a role. Ids matching neither an identity nor a role are
     * skipped. Lists keep first-seen order, and duplicates are removed with equals-based contains.
     * For example, grantees [R, A] where A belongs to role R give identities [A], roles [R], and a
     * cascade list holding R's members, A appearing once.
     */
    private PrivilegeAuditing buildAuditing(List<UUID> granteeIds) {
        final List<Identity> identityList = new ArrayList<>();
        final List<Role> roleList = new ArrayList<>();

        final List<Identity> cascadeIdentityList = new ArrayList<>();
        for (UUID granteeId : granteeIds) {
            Optional<Identity> identity = identityService.get(granteeId);
            if (identity.isPresent()) {
                if (!identityList.contains(identity.get())) {
                    identityList.add(identity.get());
                }
                if (!cascadeIdentityList.contains(identity.get())) {
                    cascadeIdentityList.add(identity.get());
                }
                continue;
            }
            Optional<Role> role = roleService.get(granteeId);
            if (role.isPresent()) {
                if (!roleList.contains(role.get())) {
                    roleList.add(role.get());
                }

                // Role members already in the cascade list, including identities added directly
                // earlier, are filtered out so each identity appears once.
                cascadeIdentityList.addAll(identityService.getByRole(granteeId).stream()
                        .filter(roleIdentity -> !cascadeIdentityList.contains(roleIdentity))
                        .collect(Collectors.toList()));
            }
        }

        return new PrivilegeAuditing(identityList, roleList, cascadeIdentityList);
    }

    @Override
    public List<Privilege> getGrantedTokens(UUID granteeId, AuthzType authzType, String category) {
        Assert.notNull(authzType, "'authzType' must not be null");
        // The grantee is validated up front, so an unknown id throws and does not return an empty
        // list.
        this.verifyGranteeId(granteeId);

        final List<Privilege> privileges = new ArrayList<>();
        // Ids whose metadata lookup fails with IllegalArgumentException come back null from
        // findPrivilege and are dropped, so the result can be shorter than the DAO's id list.
        privilegeDao.getGrantedTokenPrivileges(granteeId, authzType).forEach(id -> {
            Privilege p = findPrivilege(id);
            if (p != null) {
                privileges.add(p);
            }
        });

        // A null category returns all token privileges; otherwise only those whose category equals
        // it exactly.
        return category == null ? privileges
                : privileges.stream()
                    .filter(privilege -> {
                        return category.equals(privilege.getCategory());
                    })
                    .collect(Collectors.toList());
    }

    /**
     * Turns an IllegalArgumentException from the metadata service into a null result; any other
     * exception still propagates to the caller.
     */
    private Privilege findPrivilege(UUID id) {
        Privilege p = null;

        try {
            p = privilegeMetaService.getPrivilege(id);

        } catch (IllegalArgumentException e) {
            //TODO should write a warning log instead of print stack trace
            e.printStackTrace();
            p = null;
        }
        return p;
    }

    @Override
    public List<UUID> getGrantedObjectIds(UUID privilegeId, UUID granteeId, AuthzType authzType) {
        Assert.notNull(authzType, "'authzType' must not be null");
        Privilege privilege = this.getPrivilege(privilegeId);
        // The privilege type is checked before the grantee, so a non-OBJECT privilege fails even
        // for an unknown grantee.
        if (privilege.getType() != Privilege.Type.OBJECT) {
            throw new IllegalArgumentException("this function only accept OBJECT privilege");
        }
        this.verifyGranteeId(granteeId);
        return privilegeDao.getGrantedObjectIds(privilegeId, granteeId, authzType);
    }

    @Override
    public RuleContent getGrantedRuleContent(UUID privilegeId, UUID granteeId, AuthzType authzType) {
        Assert.notNull(authzType, "'authzType' must not be null");
        Privilege privilege = this.getPrivilege(privilegeId);
        if (privilege.getType() != Privilege.Type.RULE) {
            throw new IllegalArgumentException("this function only accept RULE privilege");
        }
        this.verifyGranteeId(granteeId);

        // Looks up the single rule authorization for this privilege and grantee. The boxed flags
        // are null-checked before unboxing because either may be unset.
        RuleAuthorization ra = privilegeDao.getRuleAuthorization(privilegeId, granteeId);
        // Returns null both when no rule authorization exists and when it exists but lacks the
        // requested flag (false or never set), so callers cannot tell these apart.
        if (ra != null && ((authzType == AuthzType.ACCESS && ra.isCanAccess() != null && ra.isCanAccess())
                    || (authzType == AuthzType.DELEGATE && ra.isCanDelegate() != null && ra.isCanDelegate()))) {

            return new RuleContent(ra.getRule(), ra.getDescription());
        } else {
            return null;
        }
    }

    @Override
    public Map<UUID, Boolean> canAccess(Collection<Privilege> privileges, UUID identityId, Object param) {
        // Delegates to the batch check, which accepts token privileges only and throws
        // IllegalArgumentException if any object or rule privilege is in the collection.
        return this.verifyAuthorization(privileges, identityId, param, AuthzType.ACCESS);
    }
}
