package com.atlassian.jira.bc;

import com.atlassian.jira.user.ApplicationUser;

/** Stand-in for Jira's JiraServiceContextImpl: the user a service call is made for. */
public class JiraServiceContextImpl {
    private final ApplicationUser user;

    public JiraServiceContextImpl(ApplicationUser user) {
        this.user = user;
    }
}
