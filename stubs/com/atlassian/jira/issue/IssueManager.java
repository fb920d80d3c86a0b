package com.atlassian.jira.issue;

/** Stand-in for Jira's IssueManager. */
public interface IssueManager {
    Issue getIssueObject(Long id);
}
