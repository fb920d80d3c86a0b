/*
 * Checks the condition's answer for three sample issues from StandInJira's IssueManager, with null
 * user and helper.
 */
package com.mc.jira.condition;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.IssueManager;

import org.junit.Test;

import standin.StandInJira;

public class IsWorklogEditableConditionTest {
    @Test
    public void hidesOnlyWhereTheStepSaysFalseInAnyCase() throws Exception {
        // Starting and at once stopping leaves the loaded issues registered in ComponentAccessor,
        // which is all this test needs; port 0 takes any free port.
        StandInJira.start("stubs/jira-data.json", 0).stop(0);
        IssueManager issues = ComponentAccessor.getIssueManager();
        IsWorklogEditableCondition condition = new IsWorklogEditableCondition(issues);
        assertFalse(condition.shouldDisplay(null, issues.getIssueObject(10002L), null));
        assertTrue(condition.shouldDisplay(null, issues.getIssueObject(10001L), null));
        assertTrue(condition.shouldDisplay(null, issues.getIssueObject(10003L), null));
    }
}
