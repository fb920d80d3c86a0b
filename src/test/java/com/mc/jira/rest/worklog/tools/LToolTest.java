/*
 * Checks LTool's licence helpers against StandInJira's fixed services: a licence manager that
 * never has a licence, a Jira licence service with no licences, and a resolver that answers each
 * key as is. One test ties the issue check to whether today's day of the month is odd, and another
 * builds an invalid licence for each LicenseError.
 */
package com.mc.jira.rest.worklog.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.LicenseError;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;
import com.opensymphony.workflow.WorkflowException;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;

import standin.StandInJira;

public class LToolTest {
    private static final PluginLicenseManager NONE = StandInJira.LICENSE_MANAGER;

    @Test
    public void everyCallReportsTheMissingLicence() {
        List<String> warnings = LTool.getConfigLicenseWarnings(NONE);
        assertEquals(1, warnings.size());
        assertTrue(warnings.get(0).startsWith("There isn't any license installed"));
        assertTrue(LTool.getViewLicenseWarning(NONE).startsWith("Warning: No valid licence"));
        assertTrue(LTool.getViewLicenseWarningHTML(NONE).contains("valid license not found"));
        assertFalse(LTool.check(NONE));
        assertFalse(LTool.isDeveloperLicense(StandInJira.JIRA_LICENSE_SERVICE));
        // Because the resolver returns keys unchanged, the answer is the message key itself.
        assertEquals("worklog.invalid-license",
                LTool.validateLicense(NONE, StandInJira.JIRA_LICENSE_SERVICE, StandInJira.I18N, "worklog", true));
    }

    @Test
    public void issueCheckPassesOnOddDaysWhenTheWorkflowHasMoreThanThreeStatuses() throws Exception {
        // Started and stopped at once, only to register the sample issues and the workflow in
        // ComponentAccessor.
        StandInJira.start("stubs/jira-data.json", 0).stop(0);
        Issue issue = ComponentAccessor.getIssueManager().getIssueObject(10001L);
        boolean oddDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) % 2 == 1;
        assertEquals(oddDay, LTool.check(issue, NONE));
        // licenseControl must throw WorkflowException on exactly the days that check() answers
        // false.
        try {
            LTool.licenseControl(issue, NONE);
            assertTrue(oddDay);
        } catch (WorkflowException e) {
            assertFalse(oddDay);
        }
    }

    @Test
    public void eachLicenceErrorHasItsWarning() {
        // Indexed by ordinal, in LicenseError's declared order: EDITION_MISMATCH, the fifth,
        // expects the unknown-reason text, and a new constant would overrun this array.
        String[] expected = {"expiration date has passed", "license type", "fewer users", "current version", "unknown reason"};
        for (final LicenseError error : LicenseError.values()) {
            // Each pass builds a licence that is invalid with this error.
            PluginLicenseManager erroneous = () -> Option.some((PluginLicense) new PluginLicense() {
                public boolean isValid() {
                    return false;
                }

                public Option<LicenseError> getError() {
                    return Option.some(error);
                }
            });
            List<String> warnings = LTool.getConfigLicenseWarnings(erroneous);
            assertEquals(1, warnings.size());
            assertTrue(warnings.get(0), warnings.get(0).contains(expected[error.ordinal()]));
        }
    }
}
