package com.evdelin.bcp.authz;

import java.io.Serializable;
import java.time.Instant;
import java.util.UUID;

/**
 * 主体实体的基类：身份与角色都可以被授予权限。Two grantees are equal when they are of the same class
 * and have the same non-null id, so the same row loaded twice counts once.
 */
public abstract class Grantee implements Serializable {
    private static final long serialVersionUID = 4511373453218045283L;

    private UUID id;
    private String name;
    private String title;
    private String description;
    /**
     * The identity that was current when the grantee was created; null when none was set.
     */
    private UUID createUser;
    private Instant createTime;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public UUID getCreateUser() {
        return createUser;
    }

    public void setCreateUser(UUID createUser) {
        this.createUser = createUser;
    }

    public Instant getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Instant createTime) {
        this.createTime = createTime;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj != null && obj.getClass() == getClass() && id != null && id.equals(((Grantee) obj).id);
    }

    @Override
    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    @Override
    public String toString() {
        return new StringBuilder(getClass().getSimpleName()).append(" [id=").append(id).append(", name=").append(name)
                .append("]").toString();
    }
}
