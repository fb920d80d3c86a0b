/*
 * Jira's Issue is an interface; here it is a plain class holding values fixed at construction.
 */
package com.atlassian.jira.issue;

import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.project.Project;

import java.util.Date;

/** Stand-in for Jira's Issue. */
public class Issue {
    private final Long id;
    private final Project project;
    private final String issueTypeId;
    private final Status status;
    private final Date updated;
    private final boolean editable;

    public Issue(Long id, Project project, String issueTypeId, Status status, Date updated, boolean editable) {
        this.id = id;
        this.project = project;
        this.issueTypeId = issueTypeId;
        this.status = status;
        this.updated = updated;
        this.editable = editable;
    }

    public Long getId() {
        return id;
    }

    public Project getProjectObject() {
        return project;
    }

    public String getIssueTypeId() {
        return issueTypeId;
    }

    public Status getStatus() {
        return status;
    }

    public Date getUpdated() {
        return updated;
    }

    public boolean isEditable() {
        return editable;
    }
}
