package com.atlassian.jira.jql.builder;

/** Stand-in for Jira's JqlQueryBuilder. */
public class JqlQueryBuilder {
    public static JqlQueryBuilder newBuilder() {
        return new JqlQueryBuilder();
    }

    public JqlClauseBuilder where() {
        return new JqlClauseBuilder();
    }
}
