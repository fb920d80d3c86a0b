/*
 * Jira's Worklog is an interface; here it is a plain class holding values fixed at construction.
 */
package com.atlassian.jira.issue.worklog;

import com.atlassian.jira.issue.Issue;

import java.util.Date;

/** Stand-in for Jira's Worklog: time logged on an issue. */
public class Worklog {
    private final Long id;
    private final Issue issue;
    private final String authorKey;
    private final Date startDate;
    private final Long timeSpent;
    private final String comment;

    public Worklog(Long id, Issue issue, String authorKey, Date startDate, Long timeSpent, String comment) {
        this.id = id;
        this.issue = issue;
        this.authorKey = authorKey;
        this.startDate = startDate;
        this.timeSpent = timeSpent;
        this.comment = comment;
    }

    public Long getId() {
        return id;
    }

    public Issue getIssue() {
        return issue;
    }

    public String getAuthorKey() {
        return authorKey;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Long getTimeSpent() {
        return timeSpent;
    }

    public String getComment() {
        return comment;
    }
}
