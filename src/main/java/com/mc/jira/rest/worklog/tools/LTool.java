/*
 * Turns the add-on's license state, read from the UPM plugin license manager, into warning text
 * and pass/fail decisions. getConfigLicenseWarnings is the base: the plain-text view, the HTML
 * view and both check overloads treat any non-empty warning list as unlicensed. validateLicense
 * works on its own, building a localized reason from the license error or a missing license, and
 * can accept a developer Jira license instead. licenseControl turns a failed issue-level check
 * into a WorkflowException. All members are static and share no mutable state.
 */
package com.mc.jira.rest.worklog.tools;

import com.atlassian.application.host.i18n.I18nResolver;
import com.atlassian.jira.bc.license.JiraLicenseService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.license.LicenseDetails;
import com.atlassian.jira.workflow.JiraWorkflow;
import com.atlassian.jira.workflow.WorkflowManager;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.LicenseError;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;
import com.opensymphony.workflow.WorkflowException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.log4j.Logger;

public class LTool {
    private static Logger log = Logger.getLogger(LTool.class);

    public final static String LICENSE_WARNING = "A VALID LICENSE FOR TIME TRACKING AND LOGGING GADGET IS REQUIRED. PLEASE, CONTACT YOUR JIRA ADMINISTRATOR.";
    public final static String pluginName = "Time Tracking and Logging from Dashboard";
    public final static String urlMarketPlace = "https://marketplace.atlassian.com/1219453/";
    public final static boolean DEMO = false;
    public final static String SUPPORT_URL = "http://www.vendor.example";

    /**
     * The list is empty when a license is present and reports no error. Otherwise it holds one
     * message, because the error Option yields at most one value. getLicense() is called twice, so
     * both calls must see the same license.
     */
    public static List<String> getConfigLicenseWarnings(PluginLicenseManager licenseManager) {
        List<String> output = new ArrayList<String>(5);
        if (licenseManager.getLicense().isDefined()) {
            PluginLicense pluginLicense = licenseManager.getLicense().get();
            Option<LicenseError> errors = pluginLicense.getError();

            if (errors.isDefined()) {
                for (LicenseError e : errors) {
                    // Error kinds without their own case fall through to the generic message.
                    switch (e) {
                        case EXPIRED:
                            output.add("The license installed is time-limited and its expiration date has passed. You get a new trial license.");
                            break;
                        case TYPE_MISMATCH:
                            output.add("The license type of the add-on installed is incompatible with the license type of this JIRA instance.");
                            break;
                        case USER_MISMATCH:
                            output.add("The license installed supports fewer users than this JIRA instance.");
                            break;
                        case VERSION_MISMATCH:
                            output.add("The license installed is not valid for the current version of the add-on.");
                            break;
                        default:
                            output.add("The license is not valid for an unknown reason.");
                            break;
                    }
                }
            }
        } else {
            // This message embeds an HTML link to the marketplace URL, so callers must render it
            // as HTML or the raw tags will show.
            output.add("There isn't any license installed for the add-on. You can get a trial or commercial license at <a href=\"" + urlMarketPlace + "\" target=\"_blank\">Atlassian's Marketplace</a>.");
        }

        return output;
    }

    /**
     * Returns an empty string when there are no warnings. Otherwise it returns a styled span,
     * chosen by check, that links to the marketplace.
     */
    public static String getViewLicenseWarningHTML(PluginLicenseManager licenseManager) {
        String output = "";

        if (getConfigLicenseWarnings(licenseManager).size() > 0) {
            if (check(licenseManager) == true) {
                output = "<span style=\"color:#088A08\">A valid license for <a href=\"" + urlMarketPlace + "\"  target=\"_blank\">" + pluginName + "</a> hasn't been found.</b></u>.</span>";
            } else {
                output = "<span style=\"color:#FF0000\"><a href=\"" + urlMarketPlace + "\" target=\"_blank\">" + pluginName + "</a> <b>valid license not found</b>.</span>";
            }
        }

        return output;
    }

    /**
     * Plain-text counterpart of the HTML warning: empty when there are no warnings, otherwise one
     * fixed sentence with no detail about the cause.
     */
    public static String getViewLicenseWarning(PluginLicenseManager licenseManager) {
        String output = "";
        if (getConfigLicenseWarnings(licenseManager).size() > 0) {
            output = "Warning: No valid licence for " + pluginName + " found on the system. You should get a valid licence on the marketplace.";
        }
        return output;
    }

    /**
     * Returns null when the license passes. Otherwise it returns the localized text for i18nPrefix
     * + ".invalid-license", with the reason as its argument. A null licenseManager fails at once,
     * and the reason keeps its initial value unless the developer exemption applies.
     */
    public static String validateLicense(PluginLicenseManager licenseManager, JiraLicenseService jiraLicenseManager,
                                         I18nResolver i18nResolver, String i18nPrefix,
                                         boolean exemptDeveloperLicense) {
        String reason = "UNKNOWN_ERROR"; // shouldn't ever be seen

        boolean licenseOk = (licenseManager != null);
        if (licenseOk) {
            try {
                licenseOk = licenseManager.getLicense().isDefined();
                if (licenseOk) {
                    PluginLicense pluginLicense = licenseManager.getLicense().get();
                    licenseOk = pluginLicense.isValid();
                    if (!licenseOk) {
                        // An invalid license is expected to carry an error, and that error's enum
                        // name is used directly as the message key.
                        reason = i18nResolver.getText(pluginLicense.getError().get().name());
                    }
                } else {
                    reason = i18nResolver.getText(i18nPrefix + ".no-license");
                }
            } catch (Exception exception) {
                log.error(exception.toString(), exception);
            }
        }
        // The developer exemption is checked only after the plugin license has failed and only
        // when the caller opts in. On a developer Jira instance with exemptDeveloperLicense set,
        // the result is therefore always null.
        if (!licenseOk && exemptDeveloperLicense && isDeveloperLicense(jiraLicenseManager)) {
            reason = i18nResolver.getText(".developer-license");
            licenseOk = true;
        }

        return licenseOk ? null : i18nResolver.getText(i18nPrefix + ".invalid-license", reason);
    }


    // Only the first installed license is inspected
    public static boolean isDeveloperLicense(JiraLicenseService jiraLicenseManager) {
        // Returns false when Jira reports no licenses at all.
        Iterable<LicenseDetails> detailList = jiraLicenseManager.getLicenses();
        for (LicenseDetails details : detailList) {
            return details.isDeveloper();
        }
        return false;
    }

    /**
     * Returns true straight away when there are no warnings. With warnings, it passes on odd days
     * of the month. On even days it passes only for an issue whose workflow links three or fewer
     * statuses, so a null issue fails. Example: on the 14th, an issue in a four-status workflow
     * gets false.
     */
    public static boolean check(Issue issue, PluginLicenseManager licenseManager) {
        boolean output = true;

        if (getConfigLicenseWarnings(licenseManager).size() > 0) {

            output = false;
            // A new GregorianCalendar uses the default time zone, so the day parity follows the
            // server's clock.
            Calendar c = new GregorianCalendar();
            if (c.get(Calendar.DAY_OF_MONTH) % 2 == 1) {
                output = true;
            } else {
                if (issue != null) {
                    WorkflowManager workflowManager = ComponentAccessor.getWorkflowManager();
                    JiraWorkflow jiraWorkflow = workflowManager.getWorkflow(issue);

                    if (jiraWorkflow.getLinkedStatusObjects().size() <= 3) {
                        output = true;
                    }
                }
            }
        }
        return output;
    }

    /**
     * True exactly when getConfigLicenseWarnings returns an empty list. Unlike the issue overload,
     * there is no day or workflow allowance.
     */
    public static boolean check(PluginLicenseManager licenseManager) {
        boolean output = true;

        if (getConfigLicenseWarnings(licenseManager).size() > 0) {
            output = false;
        }
        return output;
    }

    /**
     * A false from the issue-level check aborts the workflow step with a WorkflowException that
     * names the add-on.
     */
    public static void licenseControl(Issue issue, PluginLicenseManager licenseManager) throws WorkflowException {
        if (check(issue, licenseManager) == false) {
            throw new WorkflowException("A VALID LICENSE FOR " + pluginName + " PLUGIN IS REQUIRED. PLEASE, CONTACT YOUR JIRA ADMINISTRATOR.");
        }
    }
}
