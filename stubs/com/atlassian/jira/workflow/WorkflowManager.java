package com.atlassian.jira.workflow;

import com.atlassian.jira.issue.Issue;

/** Stand-in for Jira's WorkflowManager. */
public interface WorkflowManager {
    JiraWorkflow getWorkflow(Issue issue);
}
