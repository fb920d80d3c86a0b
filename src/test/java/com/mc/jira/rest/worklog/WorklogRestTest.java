/*
 * Runs the REST resource's calls over real HTTP against one StandInJira that is started before all
 * tests and stopped after them. get() sends a call under the resource's base path, asserts the
 * status and returns the body. timeSpent() boils the timeSpentByPeriod answer down to a sorted map
 * of issue, date and seconds, so JSON order doesn't matter. The expected numbers come from the
 * sample data file.
 */
package com.mc.jira.rest.worklog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInJira;

/** The REST jobs, over HTTP, on the sample data that the stand-in Jira serves. */
public class WorklogRestTest {
    /**
     * Shared by every test: set once in start() and read by get() for its port.
     */
    private static HttpServer server;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system pick a free port, which get() reads back from the server.
        server = StandInJira.start("stubs/jira-data.json", 0);
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    private static String get(String call, int status) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + server.getAddress().getPort()
                + "/jira/rest/worklog/1.0/WorklogRest/" + call).openConnection();
        // Checked first, so a wrong status fails here rather than while reading the body.
        assertEquals(status, connection.getResponseCode());
        // For a status of 400 or more, HttpURLConnection's getInputStream throws, so the body is
        // read from the error stream instead.
        try (Scanner body = new Scanner(status < 400 ? connection.getInputStream() : connection.getErrorStream(), "UTF-8")) {
            // The start-of-input delimiter makes next() return the whole body as one token; an
            // empty body would throw NoSuchElementException.
            return body.useDelimiter("\\A").next();
        }
    }

    /** The answer of timeSpentByPeriod, sorted by issue and date. */
    private static String timeSpent(String projectOrFilterId, long timePeriod) throws IOException {
        Map<Long, Map<String, Long>> sorted = new TreeMap<Long, Map<String, Long>>();
        JSONArray issues = new JSONObject(get("timeSpentByPeriod?projectOrFilterId=" + projectOrFilterId
                + "&timePeriod=" + timePeriod, 200)).getJSONArray("issues");
        for (int i = 0; i < issues.length(); i++) {
            Map<String, Long> days = new TreeMap<String, Long>();
            JSONArray worklogs = issues.getJSONObject(i).getJSONArray("worklogs");
            for (int j = 0; j < worklogs.length(); j++) {
                // A date repeated within one issue would keep only its last value, so the
                // assertions rely on the resource answering one summed entry per day.
                days.put(worklogs.getJSONObject(j).getString("date"), worklogs.getJSONObject(j).getLong("timeSpent"));
            }
            sorted.put(issues.getJSONObject(i).getLong("IssueId"), days);
        }
        // Nested TreeMaps print as {issueId={date=seconds, ...}}, with ids sorted numerically and
        // dates sorted as text.
        return sorted.toString();
    }

    @Test
    public void permissionOnIssuesAnswersMinusOneWithoutLicence() throws IOException {
        assertEquals("[-1]", get("permissionOnIssues?projectOrFilterId=project-10000", 200));
    }

    @Test
    public void timeSpentByPeriodSumsOnlyTheUsersWorklogsPerIssueAndDay() throws IOException {
        assertEquals("{10001={14/12/2026=5400, 15/12/2026=900}, 10002={10/01/2025=1200}}", timeSpent("project-10000", 0));
    }

    @Test
    public void timeSpentByPeriodKeepsTheIssuesUpdatedInThePeriod() throws IOException {
        // The period is the day count since 1 January 2026, so the cutoff stays on that date
        // whenever the test runs.
        long sinceNewYear2026 = ChronoUnit.DAYS.between(LocalDate.of(2026, 1, 1), LocalDate.now());
        assertEquals("{10001={14/12/2026=5400, 15/12/2026=900}}", timeSpent("project-10000", sinceNewYear2026));
    }

    @Test
    public void projectOrFilterIdSelectsTheIssues() throws IOException {
        assertEquals("{10002={10/01/2025=1200}, 10003={16/12/2026=600}}", timeSpent("filter-10100", 0));
        assertEquals("{10001={14/12/2026=5400, 15/12/2026=900}, 10002={10/01/2025=1200}, 10003={16/12/2026=600}}",
                timeSpent("all", -1));
    }

    @Test
    public void getWorklogsForIssueAndDateListsTheUsersWorklogsThatDay() throws IOException {
        assertTrue(new JSONArray("[{\"worklogId\":\"20001\",\"comment\":\"Analysis\"},{\"worklogId\":\"20002\",\"comment\":\"Review\"}]")
                .similar(new JSONArray(get("getWorklogsForIssueAndDate?issueId=10001&date=14/12/2026", 200))));
        assertEquals("[]", get("getWorklogsForIssueAndDate?issueId=10001&date=13/12/2026", 200));
    }

    @Test
    public void formatTimeFromSeconds() throws IOException {
        assertEquals("{\"result\":\"1h 30m\"}", get("formatTimeFromSeconds?seconds=5400", 200));
    }

    @Test
    public void getSecondsFromTimeAnswers412OnAnUnreadableTime() throws IOException {
        assertEquals("{\"result\":5400}", get("getSecondsFromTime?time=1h%2030m", 200));
        assertTrue(new JSONObject(get("getSecondsFromTime?time=soon", 412)).has("message"));
    }
}
