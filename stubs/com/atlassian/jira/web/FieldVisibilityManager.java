package com.atlassian.jira.web;

/** Stand-in for Jira's FieldVisibilityManager. */
public interface FieldVisibilityManager {
    boolean isFieldHidden(Long projectId, String fieldId, String issueTypeId);
}
