/*
 * Three group role constants with no fields, so only name() and ordinal() tell them apart.
 */
package com.dravofen.security.domain;

/**
 * UserGroupRoleType
 */
public enum UserGroupRoleType {
    member, manager, creator
}
