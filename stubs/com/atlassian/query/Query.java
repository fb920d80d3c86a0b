package com.atlassian.query;

/** Stand-in for Jira's Query: the clauses that JqlClauseBuilder sets, null where there is none. */
public class Query {
    public Long projectId;
    public String savedFilter;
    public String updatedFrom;
}
