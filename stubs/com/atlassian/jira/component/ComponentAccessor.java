package com.atlassian.jira.component;

import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.util.JiraDurationUtils;
import com.atlassian.jira.workflow.WorkflowManager;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Jira's ComponentAccessor: hands out the components that the stand-in Jira registers. */
public final class ComponentAccessor {
    /**
     * Components live in this static map rather than Jira's container, so each must be registered
     * first.
     */
    private static final Map<Class<?>, Object> COMPONENTS = new HashMap<Class<?>, Object>();

    public static <T> void register(Class<T> type, T component) {
        COMPONENTS.put(type, component);
    }

    public static <T> T getComponent(Class<T> type) {
        return type.cast(COMPONENTS.get(type));
    }

    public static WorkflowManager getWorkflowManager() {
        return getComponent(WorkflowManager.class);
    }

    public static IssueManager getIssueManager() {
        return getComponent(IssueManager.class);
    }

    public static JiraDurationUtils getJiraDurationUtils() {
        return getComponent(JiraDurationUtils.class);
    }
}
