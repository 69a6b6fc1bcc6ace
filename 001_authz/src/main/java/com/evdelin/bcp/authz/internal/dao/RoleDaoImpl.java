/*
 * Stores roles and identity-role links through an injected HibernateOperations. Most reads run
 * inside a HibernateCallback, so the template supplies and manages the Session, and they use named
 * queries, a criteria query, a native SQL query or an HQL count. The grant and revoke calls first
 * look up the existing link with getIdentityRole, and delete loads the role with getById before
 * removing it. insertPublicRole is the exception: it opens its own session and transaction from
 * the session factory, so it needs the injected template to actually be a HibernateTemplate.
 */
package com.evdelin.bcp.authz.internal.dao;

import com.evdelin.bcp.authz.Role;
import com.evdelin.bcp.authz.dao.RoleDao;
import com.evdelin.bcp.authz.internal.IdentityRole;
import com.evdelin.bcp.authz.internal.InternalAuthzConstants;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.query.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate5.HibernateCallback;
import org.springframework.orm.hibernate5.HibernateOperations;
import org.springframework.orm.hibernate5.HibernateTemplate;
import org.springframework.util.Assert;

public class RoleDaoImpl implements RoleDao {
	/**
	 * Native SQL over the tables. The where clause on ir.identity_id discards the rows the left
	 * join leaves unmatched, so only roles linked to the identity are returned.
	 */
	private static String QUERY_IDENTITYROLE="select role.* from bcp_authz_role role "
			+ "left join bcp_authz_identity_role ir on role.id=ir.role_id "
			+ " where ir.identity_id = :identityId";
	/**
	 * HQL over the mapped entity names, not table names. It counts IdentityRole rows reachable
	 * from a user through UserIdentity for one role.
	 */
	private static String EXIST_ROLE_USER="select count(*) from com.evdelin.bcp.authz.internal.UserIdentity ui\n" + 
			"	inner join com.evdelin.bcp.authz.internal.IdentityRole ir on ui.identityId = ir.identityId\n" + 
			"	where ui.userId = :userid  and ir.roleId = :roleid";
	
	@Autowired
	private HibernateOperations template;

	@Override
	public UUID insert(Role role) {
		Assert.notNull(role, "'role' must not be null");
		return (UUID)template.save(role);
	}

	@Override
	public void update(Role role) {
		Assert.notNull(role, "'role' must not be null");
		template.update(role);
	}

	@Override
	public void delete(UUID roleId) {
		Assert.notNull(roleId, "'roleId' must not be null");
		Role role=getById(roleId);
		if(role!=null) {
			template.delete(role);
		}
	}

	@Override
	public void grant(UUID roleId, UUID identityId) {
	    Assert.notNull(roleId, "roleId must not be null");
	    Assert.notNull(identityId, "identityId must not be null");
		IdentityRole io=getIdentityRole(roleId,identityId);
		if(io==null) {
			io=new IdentityRole();
			io.setRoleId(roleId);
			io.setIdentityId(identityId);
			template.save(io);
		}
		if(getIdentityRole(roleId,identityId)==null) {
			template.save(io);
		}		
	}

	@Override
	public void revoke(UUID roleId, UUID identityId) {
	    Assert.notNull(roleId, "'roleId' must not be null");
	    Assert.notNull(identityId, "'identityId' must not be null");
		IdentityRole ir=getIdentityRole(roleId,identityId);
		if(ir!=null) {
			template.delete(ir);
		}
	}

	/**
	 * uniqueResult gives null when no row matches and throws if the named query returns more than
	 * one row for the pair.
	 */
	private IdentityRole getIdentityRole(UUID roleId, UUID identityId) {
		return template.execute(new HibernateCallback<IdentityRole>() {

			@Override
			public IdentityRole doInHibernate(Session session) throws HibernateException {
				Query<IdentityRole> query=session.createNamedQuery("Query_IdentityRole", IdentityRole.class);
				query.setParameter("roleId", roleId);
				query.setParameter("identityId", identityId);
				return query.uniqueResult();
			}
			
		});
	}

	@Override
	public Role getById(UUID roleId) {
        Assert.notNull(roleId, "'roleId' must not be null");
		return template.get(Role.class, roleId);
	}

	@Override
	public List<Role> getAll() {		
		return template.execute(new HibernateCallback<List<Role>>() {

			@Override
			public List<Role> doInHibernate(Session session) throws HibernateException {
				Query<Role> query=session.createNamedQuery("Query_RoleAll", Role.class);
				return query.getResultList();
			}
			
		});
	}

	@Override
	public List<UUID> getByIdentity(UUID identityId) {
	    Assert.notNull(identityId, "'identityId' must not be null");
		return template.execute(new HibernateCallback<List<UUID>>() {

			@Override
			public List<UUID> doInHibernate(Session session) throws HibernateException {
				Query<UUID> query=session.createNamedQuery("Query_RoleIdByIdentityId", UUID.class);
				query.setParameter("identityId", identityId);
				return query.getResultList();
			}
			
		});
	}

    @Override
    public List<UUID> getByCreateUser(UUID userId) {
        Assert.notNull(userId, "'userId' must not be null");
        return template.execute(new HibernateCallback<List<UUID>>() {

            @Override
            public List<UUID> doInHibernate(Session session) throws HibernateException {
                Query<UUID> query=session.createNamedQuery("Query_RoleIdByCreateUserId", UUID.class);
                query.setParameter("userId", userId);
                return query.getResultList();
            }
            
        });
    }

    @Override
    public void insertPublicRole() {
        HibernateTemplate hibernateTemplate=(HibernateTemplate)template;
        Session session=hibernateTemplate.getSessionFactory().openSession();
        try {
            Transaction transaction=session.beginTransaction();
            try {
                Query<?> query=session.createNamedQuery("Insert_PublicRole");
                query.setParameter("id", InternalAuthzConstants.PUBLIC_ROLE_ID);
                query.setParameter("name", "public");
                query.setParameter("title","公共");
                query.setParameter("description","所有身份都拥有的角色");
                query.executeUpdate();
                transaction.commit();
            }
            catch(Exception e) {
                transaction.rollback();
            }
        }
        finally {
            session.close();
        }
    }

	@Override
	public Optional<Role> getByName(String name) {
	    Assert.notNull(name, "'roleName' must not be null");
        DetachedCriteria detachedCriteria=DetachedCriteria.forClass(Role.class);
        detachedCriteria.add(Restrictions.eq("name", name));
        List<?> roles=template.findByCriteria(detachedCriteria);
        if(roles.size()>0) {
            return Optional.of((Role)roles.get(0));
        }
        else {
            return Optional.empty();
        }
	}

	@Override
	public List<Role> getByIdentityId(UUID identityId) {
	    Assert.notNull(identityId, "'identityId' must not be null");
        return template.execute(new HibernateCallback<List<Role>>() {

            @Override
            public List<Role> doInHibernate(Session session) throws HibernateException {
                Query<Role> query=session.createNativeQuery(QUERY_IDENTITYROLE,Role.class);
                query.setParameter("identityId", identityId);
                return query.getResultList();
            }
            
        });
	}

	@Override
	public boolean exist(UUID roleId, UUID userId) {
		if(roleId!=null&&userId!=null) {
		Long result =template.execute(new HibernateCallback<Long>() {
			@Override
			public Long doInHibernate(Session session) throws HibernateException {
			return	session.createQuery(EXIST_ROLE_USER, Long.class).setParameter("userid", userId).setParameter("roleid", roleId).uniqueResult();
			}
		});
		if(result==null) {
			return false;
		}
		if(result.intValue() > 0) {
			return true;
		}
		return false;
		}
		return false;
	}
}
