/*
 * Records one step of a privilege trace: the identities and roles that directly affected the
 * previous level, and the identities that reached it through delegation.
 */
package com.evdelin.bcp.authz;

import java.util.List;

public class PrivilegeAuditing {
    /**
     * 前一级主体实体在权限跟踪链中产生影响的直接主体实体，由于主体实体可能存在委托授权链，只会记录相关直接实体，间接的将不记录
     */
    private List<Identity> identityList;
    /**
     * 前一级主体实体在权限跟踪链中产生影响的角色，由于主体实体可能存在委托授权链，只会记录相关角色／身份，间接的将不记录
     */
    private List<Role> roleList;
    /**
     * 前一级直接主体实体的委托授权主体实体、对前一级权限产生影响的主体实体。
     */
    private List<Identity> cascadeIdentityList;

    /**
     * Stores the lists as given, and the getters return those same references, so a change made
     * through any holder is seen by all of them.
     */
    public PrivilegeAuditing(List<Identity> identityList, List<Role> roleList, List<Identity> cascadeIdentityList) {
        this.identityList = identityList;
        this.roleList = roleList;
        this.cascadeIdentityList = cascadeIdentityList;
    }

    public List<Identity> getIdentityList() {
        return identityList;
    }

    public List<Role> getRoleList() {
        return roleList;
    }

    public List<Identity> getCascadeIdentityList() {
        return cascadeIdentityList;
    }
}
