package com.evdelin.bcp.authz.service;

import java.util.UUID;
import java.util.function.Consumer;

/**
 * Service providing system identities (i.e. identities, or roles), who have super admin privilege.
 */
public interface SysIdentityService {
    /**
     * Recomputes the cached ids. Call it after system-role membership changes.
     */
    void refresh();

    boolean isSysIdentity(final UUID identityId);

    boolean isSysRole(final UUID roleId);

    void consumeSysIdentityIds(Consumer<UUID> action);
}
