package com.evdelin.bcp.authz;

/**
 * 规则权限数据类
 */
public final class RuleContent {
    /**
     * 规则
     */
    public final String rule;
    /**
     * 权限说明
     * </p>
     * 方案一：作为{@link #rule}的注释，存储于{@link #rule}字符串中，便于管理，不方便单独使用
     * <p>
     * 方案二：作为{@link #rule}的补充部分，存储于{@link #description}字符串中，方便单独使用，对DB中权限的承载数据结构有影响
     *
     * @see com.evdelin.bcp.authz.internal.PrivilegeImpl
     */
    public final String description;

    /**
     * 构造规则权限数据
     *
     * @param rule 规则字符串
     */
    public RuleContent(String rule) {
        this(rule, null);
    }

    /**
     * 构造规则权限数据
     *
     * @param rule        规则字符串
     * @param description 规则的说明，包括成功原因和失败原因
     */
    public RuleContent(String rule, String description) {
        // Neither field is checked, so rule or description may be null, and the one-argument
        // constructor always leaves description null.
        this.rule = rule;
        this.description = description;
    }


}
