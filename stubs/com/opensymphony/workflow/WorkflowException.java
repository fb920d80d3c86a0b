package com.opensymphony.workflow;

/** Stand-in for the workflow engine's WorkflowException. */
public class WorkflowException extends Exception {
    public WorkflowException(String message) {
        super(message);
    }
}
