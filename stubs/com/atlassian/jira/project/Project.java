package com.atlassian.jira.project;

/** Stand-in for Jira's Project. */
public class Project {
    private final Long id;

    public Project(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
