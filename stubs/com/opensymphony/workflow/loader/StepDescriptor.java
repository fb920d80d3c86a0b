package com.opensymphony.workflow.loader;

import java.util.Map;

/** Stand-in for the workflow engine's StepDescriptor: a workflow step and its meta attributes. */
public class StepDescriptor {
    private final Map<String, Object> metaAttributes;

    public StepDescriptor(Map<String, Object> metaAttributes) {
        this.metaAttributes = metaAttributes;
    }

    public Map<String, Object> getMetaAttributes() {
        return metaAttributes;
    }
}
