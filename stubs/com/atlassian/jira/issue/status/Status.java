package com.atlassian.jira.issue.status;

/** Stand-in for Jira's Status: an issue status, linked to a step of the workflow. */
public class Status {
}
