/*
 * Registers the authorization module's Spring beans: the privilege metadata mechanism, the
 * identity, role and privilege DAOs and services under the names from AuthzConstants, rule
 * verification, query building and the SQL like function. Static beans for the script function
 * library, the admin privilege and the role group category are loaded from classpath resources
 * through metadata mechanisms. Those mechanism beans must therefore be present for these beans to
 * be built. Each DAO and service is created with its no-arg constructor and gets nothing injected
 * here.
 */
package com.evdelin.bcp.authz.config;

import static com.evdelin.bcp.authz.AuthzConstants.AUTHZ_FUNCTION_LIBRARY;
import static com.evdelin.bcp.authz.AuthzConstants.BEAN_IDENTITY_DAO;
import static com.evdelin.bcp.authz.AuthzConstants.BEAN_IDENTITY_SERVICE;
import static com.evdelin.bcp.authz.AuthzConstants.BEAN_PRIVILEGE_DAO;
import static com.evdelin.bcp.authz.AuthzConstants.BEAN_PRIVILEGE_META_SERVICE;
import static com.evdelin.bcp.authz.AuthzConstants.BEAN_PRIVILEGE_SERVICE;
import static com.evdelin.bcp.authz.AuthzConstants.BEAN_ROLE_DAO;
import static com.evdelin.bcp.authz.AuthzConstants.BEAN_ROLE_SERVICE;
import static com.evdelin.bcp.authz.AuthzConstants.BEAN_SYSIDENTITY_SERVICE;
import static com.evdelin.bcp.authz.AuthzConstants.PRIVILEGE_MECH;
import static com.evdelin.bcp.authz.AuthzConstants.PRIVILEGE_MECH_VERSION;
import static com.evdelin.bcp.authz.AuthzConstants.PRIVILEGE_NAMESPACE;
import static com.evdelin.bcp.authz.AuthzConstants.PRIVILEGE_ROOT_ELEMENT;

import com.evdelin.amino.metadata.runtime.MetadataMech;
import com.evdelin.bcp.authz.Privilege;
import com.evdelin.bcp.authz.dao.IdentityDao;
import com.evdelin.bcp.authz.dao.PrivilegeDao;
import com.evdelin.bcp.authz.dao.RoleDao;
import com.evdelin.bcp.authz.internal.PrivilegeImpl;
import com.evdelin.bcp.authz.internal.PrivilegeMech;
import com.evdelin.bcp.authz.internal.QueryBuilder;
import com.evdelin.bcp.authz.internal.dao.IdentityDaoImpl;
import com.evdelin.bcp.authz.internal.dao.PrivilegeDaoImpl;
import com.evdelin.bcp.authz.internal.dao.RoleDaoImpl;
import com.evdelin.bcp.authz.internal.rule.RuleVerifyService;
import com.evdelin.bcp.authz.internal.service.AuthorizationInitializer;
import com.evdelin.bcp.authz.internal.service.DefaultSysIdentityService;
import com.evdelin.bcp.authz.internal.service.IdentityServiceImpl;
import com.evdelin.bcp.authz.internal.service.PrivilegeMetaServiceImpl;
import com.evdelin.bcp.authz.internal.service.PrivilegeServiceImpl;
import com.evdelin.bcp.authz.internal.service.RoleServiceImpl;
import com.evdelin.bcp.authz.service.IdentityService;
import com.evdelin.bcp.authz.service.PrivilegeMetaService;
import com.evdelin.bcp.authz.service.PrivilegeService;
import com.evdelin.bcp.authz.service.SysIdentityService;
import com.evdelin.bcp.authz.sql.SqlFunction;
import com.evdelin.bcp.authz.sql.func.SqlLike;
import com.evdelin.bcp.group.GroupCategory;
import com.evdelin.bcp.script.ScriptFunctionLibrary;
import com.evdelin.bcp.type.config.TypeMechConfiguration;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

@Configuration
public class AuthzAutoConfiguration {
    /**
     * Cached after the first call to getPrivilegeSchemaResource, so the mechanism gets the same
     * resource instance on each call.
     */
    private Resource privilegeSchemaResource;

    private Resource getPrivilegeSchemaResource() {
        if (privilegeSchemaResource == null) {
            // When a class loader is given, ClassPathResource drops the leading slash and resolves
            // the path from the classpath root of TypeMechConfiguration's loader.
            privilegeSchemaResource = new ClassPathResource("/com/evdelin/bcp/authz/bcp-privilege-1.0.xsd", TypeMechConfiguration.class.getClassLoader());
        }
        return privilegeSchemaResource;
    }

    @Bean(PRIVILEGE_MECH)
    public PrivilegeMech configMech() {
        // Tells the mechanism to bind privilege XML documents with this namespace and root element
        // to PrivilegeImpl, and hands it the version and the cached XSD.
        PrivilegeMech mech = new PrivilegeMech();
        mech.setBeanClass(PrivilegeImpl.class);
        mech.setVersion(PRIVILEGE_MECH_VERSION);
        mech.setSchemaResource(getPrivilegeSchemaResource());
        mech.setNamespace(PRIVILEGE_NAMESPACE);
        mech.setRootElementName(PRIVILEGE_ROOT_ELEMENT);
        return mech;
    }


    @Bean(BEAN_IDENTITY_DAO)
    public IdentityDao identityDao() {
        return new IdentityDaoImpl();
    }

    @Bean(BEAN_IDENTITY_SERVICE)
    public IdentityService identityService() {
        return new IdentityServiceImpl();
    }

    @Bean(BEAN_ROLE_DAO)
    public RoleDao roleDao() {
        return new RoleDaoImpl();
    }

    @Bean(BEAN_ROLE_SERVICE)
    public RoleServiceImpl roleService() {
        return new RoleServiceImpl();
    }

    @Bean(BEAN_PRIVILEGE_DAO)
    public PrivilegeDao privilegeDao() {
        return new PrivilegeDaoImpl();
    }

    @Bean(BEAN_PRIVILEGE_SERVICE)
    public PrivilegeService privilegeService() {
        return new PrivilegeServiceImpl();
    }

    @Bean(BEAN_PRIVILEGE_META_SERVICE)
    public PrivilegeMetaService privilegeMetaService() {
        return new PrivilegeMetaServiceImpl();
    }


    @Bean(BEAN_SYSIDENTITY_SERVICE)
    @ConditionalOnMissingBean(SysIdentityService.class)
    public DefaultSysIdentityService sysIdentityService() {
        return new DefaultSysIdentityService();
    }

    /**
     * Registered under a literal class-style name, unlike the DAO and service beans named through
     * AuthzConstants.
     */
    @Bean("com.evdelin.bcp.authz.internal.rule.RuleVerifyService")
    public RuleVerifyService ruleVerifyService() {
        return new RuleVerifyService();
    }


    @Bean("com.evdelin.bcp.authz.internal.AuthorizationInitializer")
    public AuthorizationInitializer authorizationInitializer() {
        return new AuthorizationInitializer();
    }

    @Bean(AUTHZ_FUNCTION_LIBRARY)
    public ScriptFunctionLibrary authzFunctionLibrary(@Qualifier("bcp.script.functionLibrary") MetadataMech<ScriptFunctionLibrary> metadataMech) {
        // With a class argument the path keeps its leading slash, so it is absolute on the
        // classpath rather than relative to ScriptFunctionLibrary's package. The same holds for
        // the admin privilege and role group resources below.
        return metadataMech.createStaticBeanByResource(new ClassPathResource("/com/evdelin/bcp/authz/AuthzScriptFunction.jmx", ScriptFunctionLibrary.class));
    }

    @Bean("com.evdelin.bcp.authz.AdminPrivilege")
    public Privilege adminPrivilege(PrivilegeMech privilegeMech) {
        return privilegeMech.createStaticBeanByResource(new ClassPathResource("/com/evdelin/bcp/authz/AdminPrivilege.xml", Privilege.class));
    }

    @Bean("com.evdelin.bcp.authz.internal.QueryBuilder")
    public QueryBuilder queryBuilder() {
        return new QueryBuilder();
    }

    /**
     * The SQL function like(value, pattern[, escape]) of rules, found by SqlFunctionProvider.
     */
    @Bean("com.evdelin.bcp.authz.sql.func.SqlLike")
    public SqlFunction sqlLike() {
        return new SqlLike();
    }

    @Bean("com.evdelin.bcp.authz.RoleGroupCategory")
    public GroupCategory roleGroupCategory(@Qualifier("bcp.group") MetadataMech<GroupCategory> groupMech) {
        return groupMech.createStaticBeanByResource(new ClassPathResource("/com/evdelin/bcp/authz/RoleGroupCategory.xml", GroupCategory.class));
    }
}
