/*
 * Stores identities and the links between identities and users, going through an injected Spring
 * HibernateOperations template for every database call. Insert, update, delete and lookup by id
 * are handed straight to the template. grant and revoke first fetch the existing link with a named
 * query, so a link is created only when it is absent and deleted only when it is present. The list
 * lookups run named queries inside template callbacks and return ids. getIdentityByUserId instead
 * runs native SQL and builds Identity objects by hand from raw column arrays, turning binary id
 * columns back into UUIDs with convert.
 */
package com.evdelin.bcp.authz.internal.dao;

import com.evdelin.bcp.authz.Identity;
import com.evdelin.bcp.authz.dao.IdentityDao;
import com.evdelin.bcp.authz.internal.UserIdentity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.query.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate5.HibernateCallback;
import org.springframework.orm.hibernate5.HibernateOperations;
import org.springframework.util.Assert;

public class IdentityDaoImpl implements IdentityDao {

    /**
     * Native SQL for getIdentityByUserId, bound through :id to a user id. The WHERE on user.id
     * keeps only identities actually linked to that user, even though the joins are left joins.
     * The row mapping reads identity.* by position (0 to 5), so it depends on the table's column
     * order.
     */
    private static String identityByUserIdsql = "SELECT identity.* FROM bcp_authz_identity identity "
            + " left join bcp_authz_user_identity user_identity on identity.id=user_identity.identity_id "
            + " left join bcp_user user on user.id=user_identity.user_id where user.id=:id";

    /**
     * Injected by Spring; every method here goes through this template.
     */
    @Autowired
    private HibernateOperations template;

    @Override
    public UUID insert(Identity identity) {
        Assert.notNull(identity, "'identity' must not be null");
        // save returns the generated identifier, which is cast to UUID for the caller.
        return (UUID) template.save(identity);
    }

    @Override
    public void update(Identity identity) {
        Assert.notNull(identity, "'identity' must not be null");
        // merge, not update: IdentityServiceImpl.modify has loaded the identity into this session.
        template.merge(identity);
    }

    @Override
    public void delete(UUID identityId) {
        Assert.notNull(identityId, "'identityId' must not be null");
        // The entity is loaded first so that template.delete receives a persistent instance; an
        // unknown id is silently ignored.
        Identity identity = getById(identityId);
        if (identity != null) {
            template.delete(identity);
        }
    }

    @Override
    public void grant(UUID identityId, UUID userId) {
        Assert.notNull(identityId, "identityId must not be null");
        Assert.notNull(userId, "userId must not be null");
        // An existing link makes grant a no-op, so granting twice never creates duplicate rows.
        UserIdentity ui = this.getUserIdentity(identityId, userId);
        if (ui == null) {
            ui = new UserIdentity();
            ui.setIdentityId(identityId);
            ui.setUserId(userId);
            template.save(ui);
        }
    }

    @Override
    public void revoke(UUID identityId, UUID userId) {
        Assert.notNull(identityId, "'identityId' must not be null");
        Assert.notNull(userId, "'userId' must not be null");
        // Revoking a link that does not exist does nothing.
        UserIdentity ui = this.getUserIdentity(identityId, userId);
        if (ui != null) {
            template.delete(ui);
        }
    }

    /**
     * Returns null when no link row matches; uniqueResult throws if more than one row matches the
     * pair.
     */
    private UserIdentity getUserIdentity(UUID identityId, UUID userId) {
        return template.execute(new HibernateCallback<UserIdentity>() {
            public UserIdentity doInHibernate(Session session) throws HibernateException {
                Query<UserIdentity> query = session.createNamedQuery("Query_UserIdentity", UserIdentity.class);
                query.setParameter("identityId", identityId);
                query.setParameter("userId", userId);
                return query.uniqueResult();
            }
        });
    }

    @Override
    public Identity getById(UUID identityId) {
        Assert.notNull(identityId, "'identityId' must not be null");
        // Hibernate get returns null for a missing row, and delete relies on that null check.
        return template.get(Identity.class, identityId);
    }

    @Override
    public List<UUID> getByUser(UUID userId) {
        Assert.notNull(userId, "'userId' must not be null");
        // Returns the ids of identities linked to the user, using the named query rather than the
        // native SQL below.
        return template.execute(new HibernateCallback<List<UUID>>() {
            public List<UUID> doInHibernate(Session session) throws HibernateException {
                Query<UUID> query = session.createNamedQuery("Query_IdentityIdByUserId", UUID.class);
                query.setParameter("userId", userId);
                return query.getResultList();
            }
        });
    }

    @Override
    public List<UUID> getByRole(UUID roleId) {
        Assert.notNull(roleId, "'roleId' must not be null");
        return template.execute(new HibernateCallback<List<UUID>>() {
            public List<UUID> doInHibernate(Session session) throws HibernateException {
                Query<UUID> query = session.createNamedQuery("Query_IdentityIdByRoleId", UUID.class);
                query.setParameter("roleId", roleId);
                return query.getResultList();
            }
        });
    }

    @Override
    public List<UUID> getByCreateUser(UUID userId) {
        Assert.notNull(userId, "'userId' must not be null");
        return template.execute(new HibernateCallback<List<UUID>>() {
            public List<UUID> doInHibernate(Session session) throws HibernateException {
                Query<UUID> query = session.createNamedQuery("Query_IdentityIdByCreateUserId", UUID.class);
                query.setParameter("userId", userId);
                return query.getResultList();
            }
        });
    }

    @Override
    public List<UUID> getUsers(UUID identityId) {
        Assert.notNull(identityId, "'identityId' must not be null");
        return template.execute(new HibernateCallback<List<UUID>>() {
            public List<UUID> doInHibernate(Session session) throws HibernateException {
                Query<UUID> query = session.createNamedQuery("Query_UserIdByIdentityId", UUID.class);
                query.setParameter("identityId", identityId);
                return query.getResultList();
            }
        });
    }

    @Override
    public List<Identity> getIdentityByUserId(UUID userId) {
        Assert.notNull(userId, "'userId' must not be null");
        return template.execute(new HibernateCallback<List<Identity>>() {
            public List<Identity> doInHibernate(Session session) throws HibernateException {
                // Raw native query: each row comes back as an Object[] in the table's column
                // order, not as a mapped entity.
                Query query = session.createNativeQuery(identityByUserIdsql);
                query.setParameter("id", userId);
                List<Object[]> list = query.getResultList();
                List<Identity> identities = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    Object[] object = list.get(i);
                    Identity identity = new Identity();
                    // Binary id columns (0 and 4) hold 16-byte UUID values and are decoded by
                    // convert; a null column stays null.
                    identity.setId(object[0] == null ? null : convert((byte[]) object[0]));
                    identity.setName(object[1] == null ? null : object[1].toString());
                    identity.setTitle(object[2] == null ? null : object[2].toString());
                    identity.setDescription(object[3] == null ? null : object[3].toString());
                    identity.setCreateUser(object[4] == null ? null : convert((byte[]) object[4]));
                    // The timestamp column is parsed from its string form with this pattern in the
                    // JVM default time zone. If parsing fails, the stack trace is printed,
                    // createTime stays unset and the row is still added.
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        identity.setCreateTime(object[5] == null ? null : sf.parse(object[5].toString()).toInstant());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    identities.add(identity);
                }
                return identities;
            }
        });
    }

    /**
     * Packs 16 bytes big-endian into two longs. For example, bytes 00,01,…,0F give msb
     * 0x0001020304050607 and lsb 0x08090A0B0C0D0E0F, which is UUID
     * 00010203-0405-0607-0809-0a0b0c0d0e0f. The assert runs only when JVM assertions are enabled.
     */
    private UUID convert(byte[] data) {
        long msb = 0;
        long lsb = 0;
        assert data.length == 16 : "data must be 16 bytes in length";
        for (int i = 0; i < 8; i++)
            msb = (msb << 8) | (data[i] & 0xff);
        for (int i = 8; i < 16; i++)
            lsb = (lsb << 8) | (data[i] & 0xff);
        return new UUID(msb, lsb);
    }

}
