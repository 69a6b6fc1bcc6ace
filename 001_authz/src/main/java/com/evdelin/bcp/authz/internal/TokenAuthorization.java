/*
 * Declares a final token-based Authorization subtype that adds no members.
 */
package com.evdelin.bcp.authz.internal;

@SuppressWarnings("rawtypes")
final public class TokenAuthorization extends Authorization {

}
