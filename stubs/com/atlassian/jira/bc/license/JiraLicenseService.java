package com.atlassian.jira.bc.license;

import com.atlassian.jira.license.LicenseDetails;

/** Stand-in for Jira's JiraLicenseService: the licences installed in Jira. */
public interface JiraLicenseService {
    Iterable<LicenseDetails> getLicenses();
}
