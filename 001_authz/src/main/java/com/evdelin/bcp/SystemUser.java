package com.evdelin.bcp;

/**
 * A system user: an account named in the application's settings, not stored in bcp_user. All
 * system users share one user id in the authorization module.
 */
public class SystemUser {
}
