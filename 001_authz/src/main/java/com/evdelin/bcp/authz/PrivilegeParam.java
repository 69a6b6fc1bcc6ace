/*
 * Wraps the argument of a privilege check: null for token privileges, a RuleContent for rule
 * privileges, or a UUID for object privileges. The constructor is private, so values come only
 * from the static factories. The object factory takes either a UUID or any object with a public
 * no-arg getId or getID that returns UUID.
 */
package com.evdelin.bcp.authz;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * 权限参数类，通过{@link Privilege.Type}及{@link Privilege#getModelClass()}定义
 */
public final class PrivilegeParam<TYPE> {
    /**
     * Holds a null param, so one shared instance serves for token privileges.
     */
    public static final PrivilegeParam<?> TOKEN_PRIVILEGE_PARAM = new PrivilegeParam<>(null);

    public static PrivilegeParam<RuleContent> newRulePrivilegeParam(RuleContent rule) {
        return new PrivilegeParam<RuleContent>(rule);
    }

    public static PrivilegeParam<RuleContent> newRulePrivilegeParam(String rule, String description) {
        return new PrivilegeParam<RuleContent>(new RuleContent(rule, description));
    }


    public static PrivilegeParam<UUID> newObjectPrivilegeParam(UUID objId) {
        return new PrivilegeParam<UUID>(objId);
    }

    public static PrivilegeParam<UUID> newObjectPrivilegeParam(Object obj) {
        return new PrivilegeParam<>(getObjectId(obj));
    }

    private TYPE param;

    private PrivilegeParam(TYPE param) {
        this.param = param;
    }

    public final TYPE getParam() {
        return param;
    }


    /**
     * Tries the UUID itself, then getId, then getID. A null argument, a missing getter, a getter
     * returning a non-UUID type or a getter that throws all end in IllegalArgumentException,
     * because the catch swallows the cause.
     */
    public static UUID getObjectId(Object param) {
        if (param instanceof UUID) {
            return (UUID) param;
        }
        try {
            Method method = getMethod(param.getClass(), "getId");
            if (method == null) {
                method = getMethod(param.getClass(), "getID");
            }
            if (method != null) {
                return (UUID) method.invoke(param);
            }
        } catch (Exception e) {
        }
        throw new IllegalArgumentException("cannot get object id");
    }

    private static Method getMethod(Class<?> clazz, String name) {
        Method method;
        try {
            method = clazz.getMethod(name);
            if (method == null || method.getReturnType() != UUID.class) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        return method;
    }
}
