package com.evdelin.bcp.authz;

import com.evdelin.amino.common.Namable;

import java.util.UUID;

/**
 * 权限定义
 */
public interface Privilege extends Namable {
    /**
     * 权限定义类型
     */
    enum Type {
        /**
         * 令牌类型：权限标识符
         */
        TOKEN(Object.class),
        /**
         * 对象类型：权限针对对象标识符
         */
        OBJECT(UUID.class),
        /**
         * 规则类型：权限用规则进行表达
         */
        RULE(RuleContent.class);
        /**
         * The Java type a PrivilegeParam must carry for this kind. TOKEN uses Object because its
         * shared param holds null.
         */
        private Class<?> dataClass;

        Type(Class<?> dataClass) {
            this.dataClass = dataClass;
        }

        /**
         * 获取权限参数的Java类型
         *
         * @return 权限参数的Java类型
         */
        public Class<?> getDataClass() {
            return dataClass;
        }
    }

    /**
     * 权限标识
     *
     * @return 权限标识
     */
    UUID getId();

    /**
     * 权限名称
     *
     * @return 权限名称
     */
    String getTitle();

    /**
     * 权限说明
     *
     * @return 权限说明
     */
    default String getDescription() {
        // Falls back to the title, so an implementation without a separate description returns the
        // title.
        return getTitle();
    }

    /**
     * 权限定义类型
     *
     * @return 权限定义类型
     */
    Type getType();

    /**
     * 权限分类
     *
     * @return 权限分类
     */
    String getCategory();

    /**
     * 权限参数类定义
     *
     * @return 权限参数类定义
     */
    String getModelClass();

    /**
     * 权限鉴权实现类定义
     *
     * @return 权限鉴权实现类定义
     */
    String getProviderClass();

    /**
     * 权限定义排序，权限定义能够按排序处理优先级顺序
     *
     * @return 权限定义排序号
     */
    int getSeq();
}
