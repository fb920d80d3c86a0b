/*
 * Decides whether an issue web fragment is shown by reading the "jira.issue.worklog" meta
 * attribute of the workflow step linked to the issue's current status. shouldDisplay resolves the
 * issue's workflow, maps the status to its step and returns false only when that attribute equals
 * "false" ignoring case. Any other value, or no attribute, gives true.
 */
package com.mc.jira.condition;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.plugin.webfragment.conditions.AbstractIssueWebCondition;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.workflow.JiraWorkflow;
import com.atlassian.jira.workflow.WorkflowManager;
import com.opensymphony.workflow.loader.StepDescriptor;

public class IsWorklogEditableCondition extends AbstractIssueWebCondition {

    private final WorkflowManager workflowManager;

    public IsWorklogEditableCondition(IssueManager issueManager) {
        this.workflowManager = ComponentAccessor.getWorkflowManager();
    }
    
    @Override
    public boolean shouldDisplay(ApplicationUser user, Issue issue, JiraHelper jiraHelper) {
        boolean resultat = true;
        JiraWorkflow workflow = this.workflowManager.getWorkflow(issue);
        Status issueStatus = issue.getStatus();
        StepDescriptor step = workflow.getLinkedStep(issueStatus);

        String jiraIssueWorklog = (String) step.getMetaAttributes().get("jira.issue.worklog");
        // For example, "FALSE" or "false" hides the fragment, while "no", "0" or a missing
        // attribute leave it shown.
        if(jiraIssueWorklog != null && jiraIssueWorklog.equalsIgnoreCase("false")) {
            resultat = false;
        }
        
        return resultat;
    }

}
