/*
 * Records and checks grants of privileges to grantees for three kinds of authorization: token,
 * object and rule. Each grant carries separate access and delegate flags. grant and revoke use
 * getCurrent to find the single existing row for the same privilege and grantee (and, for objects,
 * the object id). They then create, update or delete that one row, so flags are merged into it
 * instead of being duplicated. Checks and listings run named queries inside template callbacks,
 * picking the access or delegate variant from AuthzType. getAuthorizedObjects wraps a QueryBuilder
 * subquery in a criteria query to fetch, sort and page the objects an identity may use under a
 * privilege.
 */
package com.evdelin.bcp.authz.internal.dao;

import com.evdelin.bcp.authz.AuthzType;
import com.evdelin.bcp.authz.Privilege;
import com.evdelin.bcp.authz.dao.PrivilegeDao;
import com.evdelin.bcp.authz.internal.Authorization;
import com.evdelin.bcp.authz.internal.ObjectAuthorization;
import com.evdelin.bcp.authz.internal.QueryBuilder;
import com.evdelin.bcp.authz.internal.RuleAuthorization;
import com.evdelin.bcp.authz.internal.TokenAuthorization;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.persistence.Tuple;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Subquery;
import javax.persistence.metamodel.EntityType;

import org.hibernate.HibernateException;
import org.hibernate.Metamodel;
import org.hibernate.Session;
import org.hibernate.query.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate5.HibernateCallback;
import org.springframework.orm.hibernate5.HibernateOperations;

@SuppressWarnings("deprecation")
public class PrivilegeDaoImpl implements PrivilegeDao {

    @Autowired
    private HibernateOperations template;

    /**
     * Builds the permission subquery that getAuthorizedObjects nests into its criteria query.
     */
    @Autowired
    private QueryBuilder queryBuilder;

    @Override
    public void grant(Authorization auth) {
        // A null flag on the incoming authorization counts as false, meaning that flag is not
        // being granted.
        boolean canAccess = auth.isCanAccess() != null && auth.isCanAccess();
        boolean canDelegate = auth.isCanDelegate() != null && auth.isCanDelegate();
        Authorization current = getCurrent(auth);
        // A new row is saved only when none exists and at least one flag is true; a request with
        // both flags false and no existing row writes nothing.
        if (current == null && (canAccess || canDelegate)) {
            template.save(auth);
        } else if (current != null) {
            boolean currentCanAccess = current.isCanAccess() != null && current.isCanAccess();
            boolean currentCanDelegate = current.isCanDelegate() != null && current.isCanDelegate();
            if (canAccess && !currentCanAccess) {
                current.setCanAccess(canAccess);
                current.setAccessGrantor(auth.getAccessGrantor());
                current.setAccessGrantTime(auth.getAccessGrantTime());
            }
            if (canDelegate && !currentCanDelegate) {
                current.setCanDelegate(canDelegate);
                current.setDelegateGrantor(auth.getDelegateGrantor());
                current.setDelegateGrantTime(auth.getDelegateGrantTime());
            }
            template.update(current);
        }
    }

    @Override
    public void revoke(Authorization auth) {
        Authorization current = this.getCurrent(auth);
        // In revoke, a true flag on the argument means "remove this flag", not "grant it".
        boolean revokeAccess = auth.isCanAccess() != null && auth.isCanAccess();
        boolean revokeDelegate = auth.isCanDelegate() != null && auth.isCanDelegate();
        if (current != null) {
            boolean currentCanAccess = current.isCanAccess() != null && current.isCanAccess();
            boolean currentCanDelegate = current.isCanDelegate() != null && current.isCanDelegate();
            // The whole row is deleted when no flag would stay set: both flags are revoked, or
            // access is revoked while delegate is not held, or delegate is revoked while access is
            // not held. For example, current access=true, delegate=false with access revoked
            // deletes the row.
            if ((revokeAccess && revokeDelegate) || (revokeAccess && !currentCanDelegate)
                    || (revokeDelegate && !currentCanAccess)) {
                template.delete(current);
            } else {
                // Otherwise only the revoked flag is cleared, together with its grantor and time,
                // and the row stays for the other flag. For example, current both true with
                // delegate revoked leaves access intact. A revoke of a flag that is not held,
                // while the other flag is held, changes nothing but still issues an update.
                if (revokeAccess && currentCanAccess) {
                    current.setCanAccess(false);
                    current.setAccessGrantor(null);
                    current.setAccessGrantTime(null);
                }
                if (revokeDelegate && currentCanDelegate) {
                    current.setCanDelegate(false);
                    current.setDelegateGrantor(null);
                    current.setDelegateGrantTime(null);
                }
                template.update(current);
            }
        }
    }

    /**
     * Picks the lookup from the runtime subtype. Object authorizations also match on objId, so one
     * grantee can hold a separate row per object. Any other subtype raises
     * IllegalArgumentException.
     */
    private Authorization getCurrent(Authorization auth) {
        if (auth instanceof TokenAuthorization) {
            return this.getTokenAuthorization(auth.getPrivilegeId(), auth.getGranteeId());
        } else if (auth instanceof ObjectAuthorization) {
            return this.getObjectAuthorization(auth.getPrivilegeId(), auth.getGranteeId(),
                    ((ObjectAuthorization) auth).getObjId());
        } else if (auth instanceof RuleAuthorization) {
            return this.getRuleAuthorization(auth.getPrivilegeId(), auth.getGranteeId());
        }
        throw new IllegalArgumentException(new StringBuilder("illegal authorization: ").append(auth).toString());
    }

    @Override
    public boolean verifyTokenAuthorization(UUID privilegeId, UUID identityId, AuthzType authzType) {
        List<UUID> ids = template.execute(new HibernateCallback<List<UUID>>() {
            public List<UUID> doInHibernate(Session session) throws HibernateException {
                // Any AuthzType other than ACCESS selects the delegate query.
                String queryName = authzType == AuthzType.ACCESS ? "Query_TokenAuthz_Access"
                        : "Query_TokenAuthz_Delegate";
                Query<UUID> query = session.createNamedQuery(queryName, UUID.class);
                query.setParameter("privilegeId", privilegeId);
                query.setParameter("identityId", identityId);
                return query.getResultList();
            }
        });
        // Granted if the query returns at least one id; the ids themselves are discarded.
        if (ids.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean verifyObjectAuthorization(UUID privilegeId, UUID identityId, UUID objId, AuthzType authzType) {
        List<UUID> ids = template.execute(new HibernateCallback<List<UUID>>() {
            public List<UUID> doInHibernate(Session session) throws HibernateException {
                String queryName = authzType == AuthzType.ACCESS ? "Query_ObjectAuthz_Access"
                        : "Query_ObjectAuthz_Delegate";
                Query<UUID> query = session.createNamedQuery(queryName, UUID.class);
                query.setParameter("privilegeId", privilegeId);
                query.setParameter("identityId", identityId);
                query.setParameter("objId", objId);
                return query.getResultList();
            }
        });
        if (ids.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public List<RuleAuthorization> getRuleAuthorizations(UUID privilegeId, UUID identityId, AuthzType authzType) {
        // Returns the matching rule rows themselves, so the caller gets the rules rather than a
        // yes/no answer.
        return template.execute(new HibernateCallback<List<RuleAuthorization>>() {
            public List<RuleAuthorization> doInHibernate(Session session) throws HibernateException {
                String queryName = authzType == AuthzType.ACCESS ? "Query_RuleAuthz_Access" : "Query_RuleAuthz_Delegate";
                Query<RuleAuthorization> query = session.createNamedQuery(queryName, RuleAuthorization.class);
                query.setParameter("privilegeId", privilegeId);
                query.setParameter("identityId", identityId);
                return query.getResultList();
            }
        });
    }

    @Override
    public List<UUID> getTokenAuthorizationGrantee(UUID privilegeId, AuthzType authzType) {
        return template.execute(new HibernateCallback<List<UUID>>() {
            public List<UUID> doInHibernate(Session session) throws HibernateException {
                Query<UUID> query = session.createNamedQuery("Query_TokenAuthz_Grantee", UUID.class);
                query.setParameter("privilegeId", privilegeId);
                // Unlike the verify methods, which switch query names, the grantee and listing
                // queries take the type as its enum name string.
                query.setParameter("authzType", authzType.toString());
                return query.getResultList();
            }
        });
    }

    @Override
    public List<UUID> getObjectAuthorizationGrantee(UUID privilegeId, UUID objId, AuthzType authzType) {
        return template.execute(new HibernateCallback<List<UUID>>() {
            public List<UUID> doInHibernate(Session session) throws HibernateException {
                Query<UUID> query = session.createNamedQuery("Query_ObjectAuthz_Grantee", UUID.class);
                query.setParameter("privilegeId", privilegeId);
                query.setParameter("objId", objId);
                query.setParameter("authzType", authzType.toString());
                return query.getResultList();
            }
        });
    }

    @Override
    public List<RuleAuthorization> getRuleAuthorizationGrantee(UUID privilegeId, UUID grantorId, AuthzType authzType) {
        return template.execute(new HibernateCallback<List<RuleAuthorization>>() {
            public List<RuleAuthorization> doInHibernate(Session session) throws HibernateException {
                Query<RuleAuthorization> query = session.createNamedQuery("Query_RuleAuthz_Grantee",
                        RuleAuthorization.class);
                query.setParameter("privilegeId", privilegeId);
                // Filters rule authorizations by the grantor, not by the grantee.
                query.setParameter("grantorId", grantorId);
                query.setParameter("authzType", authzType.toString());
                return query.getResultList();
            }
        });
    }

    @Override
    public <T> List<T> getAuthorizedObjects(Privilege privilege, UUID identityId, AuthzType type, Class<T> clazz,
            int firstResult, int maxResult, String orderField) {
        return template.execute(new HibernateCallback<List<T>>() {
            public List<T> doInHibernate(Session session) throws HibernateException {
                CriteriaBuilder builder = session.getCriteriaBuilder();
                // distinct(true) removes duplicate results that the subquery's joins could
                // otherwise produce.
                CriteriaQuery<T> cq = builder.createQuery(clazz).distinct(true);
                Subquery<?> subQuery = queryBuilder.buildSubQuery(session, privilege, identityId, cq, type);
                Root<?> root = null;
                // For OBJECT privileges, the outer root is the configured model entity, restricted
                // to ids returned by the subquery. For RULE privileges, the subquery's own root
                // and restriction are moved into the outer query. For any other type, root stays
                // null.
                if (privilege.getType() == Privilege.Type.OBJECT) {
                    Metamodel metamodel = (Metamodel) session.getMetamodel();
                    EntityType<Object> entity = metamodel.entity(privilege.getModelClass());
                    if (entity == null) {
                        // The message reports a configuration error naming the model class that
                        // has no entity.
                        throw new IllegalArgumentException(
                                String.format("配置错误，无法找到实体类'%s'", privilege.getModelClass()));
                    }
                    root = cq.from(entity);
                    cq.where(root.get("id").in(subQuery));
                } else if (privilege.getType() == Privilege.Type.RULE) {
                    // The subquery's first root becomes the outer query's root, so results and
                    // ordering use that root's entity.
                    root = (Root<Object>) subQuery.getRoots().toArray()[0];
                    cq.getRoots().add(root);
                    cq.where(subQuery.getRestriction());
                }
                // Sorting is by one attribute of the root, ascending only; a null or empty
                // orderField leaves the order unspecified.
                if (orderField != null && orderField.length() > 0) {
                    cq.orderBy(builder.asc(root.get(orderField)));
                }
                Query<T> query = session.createQuery(cq);
                // A negative value leaves the offset or limit unset, while 0 is a valid offset.
                // For example, firstResult=20 with maxResult=10 returns the third page of ten.
                if (firstResult >= 0) {
                    query.setFirstResult(firstResult);
                }
                if (maxResult >= 0) {
                    query.setMaxResults(maxResult);
                }
                return query.getResultList();
            }
        });
    }

    @Override
    public List<UUID> getGrantedTokenPrivileges(UUID granteeId, AuthzType authzType) {
        return template.execute(new HibernateCallback<List<UUID>>() {
            public List<UUID> doInHibernate(Session session) throws HibernateException {
                // Returns the ids of token privileges granted to the grantee for the given type.
                Query<UUID> query = session.createNamedQuery("Query_TokenAuthz_Privilege", UUID.class);
                query.setParameter("granteeId", granteeId);
                query.setParameter("authzType", authzType.toString());
                return query.getResultList();
            }
        });
    }

    @Override
    public List<UUID> getGrantedObjectIds(UUID privilegeId, UUID granteeId, AuthzType authzType) {
        return template.execute(new HibernateCallback<List<UUID>>() {
            public List<UUID> doInHibernate(Session session) throws HibernateException {
                // Returns the ids of objects on which the grantee holds the privilege for the
                // given type.
                Query<UUID> query = session.createNamedQuery("Query_ObjectAuthz_Object", UUID.class);
                query.setParameter("privilegeId", privilegeId);
                query.setParameter("granteeId", granteeId);
                query.setParameter("authzType", authzType.toString());
                return query.getResultList();
            }
        });
    }

    @Override
    public TokenAuthorization getTokenAuthorization(UUID privilegeId, UUID granteeId) {
        // Returns null when no row exists, which grant and revoke read as "no current
        // authorization"; getCurrent depends on it for this subtype. uniqueResult throws if the
        // pair matches more than one row.
        return template.execute(new HibernateCallback<TokenAuthorization>() {
            public TokenAuthorization doInHibernate(Session session) throws HibernateException {
                Query<TokenAuthorization> query = session.createNamedQuery("Query_TokenAuthz",
                        TokenAuthorization.class);
                query.setParameter("privilegeId", privilegeId);
                query.setParameter("granteeId", granteeId);
                return query.uniqueResult();
            }
        });
    }

    @Override
    public ObjectAuthorization getObjectAuthorization(UUID privilegeId, UUID granteeId, UUID objId) {
        // Same contract as the token lookup, keyed additionally by objId.
        return template.execute(new HibernateCallback<ObjectAuthorization>() {
            public ObjectAuthorization doInHibernate(Session session) throws HibernateException {
                Query<ObjectAuthorization> query = session.createNamedQuery("Query_ObjectAuthz",
                        ObjectAuthorization.class);
                query.setParameter("privilegeId", privilegeId);
                query.setParameter("granteeId", granteeId);
                query.setParameter("objId", objId);
                return query.uniqueResult();
            }
        });
    }

    @Override
    public RuleAuthorization getRuleAuthorization(UUID privilegeId, UUID granteeId) {
        // Same contract as the token lookup, for rule authorizations.
        return template.execute(new HibernateCallback<RuleAuthorization>() {
            public RuleAuthorization doInHibernate(Session session) throws HibernateException {
                Query<RuleAuthorization> query = session.createNamedQuery("Query_RuleAuthz", RuleAuthorization.class);
                query.setParameter("privilegeId", privilegeId);
                query.setParameter("granteeId", granteeId);
                return query.uniqueResult();
            }
        });
    }

    /**
     * 批量校验权限
     * 
     * @param privilegeIds:需要校验的权限id
     * @param identityId:身份
     * @param authzType:权限类型重授权和委托
     */
    @Override
    public Map<UUID, Boolean> verifyTokenAuthorization(Collection<UUID> privilegeIds, UUID identityId,
            AuthzType authzType) {
        // Only ACCESS is supported for the batch check; a delegate request fails at once with a
        // RuntimeException.
        if (authzType != AuthzType.ACCESS) {
            throw new RuntimeException("不支持授权查询");
        }
        return template.execute(new HibernateCallback<Map<UUID, Boolean>>() {
            public Map<UUID, Boolean> doInHibernate(Session session) throws HibernateException {
                Query<Tuple> query = session.createNamedQuery("Query_TokenAuthz_Batch_Access", Tuple.class);
                query.setParameterList("privilegeIds", privilegeIds);
                query.setParameter("identityId", identityId);
                List<Tuple> tuples = query.getResultList();
                Map<UUID, Boolean> result = new HashMap<>();
                if (tuples != null && !tuples.isEmpty()) {
                    for (Tuple tuple : tuples) {
                        // Each tuple is (privilege id, count), and a count above zero means
                        // granted.
                        result.put(tuple.get(0, UUID.class), tuple.get(1, Long.class) > 0);
                    }
                }
                // 有些权限id不在数据库中，返回false授权
                privilegeIds.forEach((id) -> {
                    // Every requested id ends up in the map, so callers can read values without
                    // null checks. For example, ids {A, B} with the single tuple (A, 2) give {A:
                    // true, B: false}.
                    if (result.get(id) == null) {
                        result.put(id, false);
                    }
                });
                return result;
            }
        });
    }
}
