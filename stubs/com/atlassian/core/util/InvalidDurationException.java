package com.atlassian.core.util;

/** Stand-in for Jira's InvalidDurationException: a duration text that can't be read. */
public class InvalidDurationException extends Exception {
    public InvalidDurationException(String message) {
        super(message);
    }
}
