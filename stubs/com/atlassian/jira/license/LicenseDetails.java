package com.atlassian.jira.license;

/** Stand-in for Jira's LicenseDetails. */
public interface LicenseDetails {
    boolean isDeveloper();
}
