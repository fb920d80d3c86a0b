package com.atlassian.jira.jql.builder;

import com.atlassian.query.Query;

/** Stand-in for Jira's JqlClauseBuilder: its clauses are joined with AND. */
public class JqlClauseBuilder {
    private final Query query = new Query();

    /** Stand-in for Jira's ConditionBuilder. */
    public interface ConditionBuilder {
        JqlClauseBuilder gtEq(String value);
    }

    public JqlClauseBuilder defaultAnd() {
        return this;
    }

    public ConditionBuilder updated() {
        return value -> {
            query.updatedFrom = value;
            return this;
        };
    }

    public JqlClauseBuilder project(Long projectId) {
        // A repeated call replaces the earlier value, where Jira's builder adds another clause.
        query.projectId = projectId;
        return this;
    }

    public JqlClauseBuilder savedFilter(String filterId) {
        query.savedFilter = filterId;
        return this;
    }

    public Query buildQuery() {
        return query;
    }
}
