package com.atlassian.jira.util.json;

/** Stand-in for Jira's JSONException. */
public class JSONException extends Exception {
    public JSONException(String message) {
        super(message);
    }
}
