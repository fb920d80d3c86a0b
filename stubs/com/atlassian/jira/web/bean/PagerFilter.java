package com.atlassian.jira.web.bean;

/** Stand-in for Jira's PagerFilter: the stand-in search always returns every match. */
public class PagerFilter {
    public static PagerFilter getUnlimitedFilter() {
        return new PagerFilter();
    }
}
