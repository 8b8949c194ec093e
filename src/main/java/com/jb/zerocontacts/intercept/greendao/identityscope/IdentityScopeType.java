/*
 * Choice passed to sessions and DaoConfig.initIdentityScope, which treats both values alike.
 */
package com.jb.zerocontacts.intercept.greendao.identityscope;

/**
 * Whether a session keeps the entities it loaded by key.
 */
public enum IdentityScopeType {
    None, Session
}
