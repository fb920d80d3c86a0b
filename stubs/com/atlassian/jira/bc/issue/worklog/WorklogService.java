package com.atlassian.jira.bc.issue.worklog;

import com.atlassian.jira.bc.JiraServiceContextImpl;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.worklog.Worklog;

import java.util.List;

/** Stand-in for Jira's WorklogService. */
public interface WorklogService {
    List<Worklog> getByIssueVisibleToUser(JiraServiceContextImpl context, Issue issue);

    boolean hasPermissionToCreate(JiraServiceContextImpl context, Issue issue, boolean isEditableCheckRequired);
}
