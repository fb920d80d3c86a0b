package com.atlassian.jira.user;

/** Stand-in for Jira's ApplicationUser. */
public class ApplicationUser {
    private final String key;

    public ApplicationUser(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
