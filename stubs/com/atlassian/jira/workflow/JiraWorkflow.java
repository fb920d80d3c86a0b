package com.atlassian.jira.workflow;

import com.atlassian.jira.issue.status.Status;
import com.opensymphony.workflow.loader.StepDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for Jira's JiraWorkflow: each status linked to its step. */
public class JiraWorkflow {
    private final Map<Status, StepDescriptor> steps;

    public JiraWorkflow(Map<Status, StepDescriptor> steps) {
        this.steps = steps;
    }

    public StepDescriptor getLinkedStep(Status status) {
        return steps.get(status);
    }

    /**
     * Order follows the given map, not Jira's step order.
     */
    public List<Status> getLinkedStatusObjects() {
        return new ArrayList<Status>(steps.keySet());
    }
}
