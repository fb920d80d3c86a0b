package com.atlassian.jira.security;

/** Stand-in for Jira's PermissionManager: the plug-in only holds it. */
public interface PermissionManager {
}
