package com.atlassian.jira.issue.search;

/** Stand-in for Jira's SearchException. */
public class SearchException extends Exception {
}
