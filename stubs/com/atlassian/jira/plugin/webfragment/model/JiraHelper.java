package com.atlassian.jira.plugin.webfragment.model;

/** Stand-in for Jira's JiraHelper. */
public class JiraHelper {
}
