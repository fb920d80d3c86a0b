package com.atlassian.jira.util;

import com.atlassian.core.util.InvalidDurationException;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Jira's JiraDurationUtils, with Jira's default time tracking: 8 hours a day, 5 days a
 * week, and a bare number in minutes.
 */
public class JiraDurationUtils {
    private static final String UNITS = "wdhm";
    /**
     * Fixed here, where Jira reads hours per day and days per week from its settings.
     */
    private static final long[] SECONDS = {5 * 8 * 3600, 8 * 3600, 3600, 60};
    private static final Pattern PART = Pattern.compile("(\\d+)\\s*([wdhm])");

    public Long parseDuration(String duration, Locale locale) throws InvalidDurationException {
        String text = duration == null ? "" : duration.trim().toLowerCase(locale);
        if (text.matches("\\d+")) {
            return Long.parseLong(text) * 60;
        }
        if (!text.matches("(\\d+\\s*[wdhm]\\s*)+")) {
            throw new InvalidDurationException("Invalid duration: " + duration);
        }
        long seconds = 0;
        Matcher part = PART.matcher(text);
        while (part.find()) {
            seconds += Long.parseLong(part.group(1)) * SECONDS[UNITS.indexOf(part.group(2))];
        }
        return seconds;
    }

    /**
     * Ignores the locale, where Jira takes its unit texts from it.
     */
    public String getShortFormattedDuration(Long seconds, Locale locale) {
        StringBuilder out = new StringBuilder();
        long rest = seconds;
        for (int i = 0; i < SECONDS.length; i++) {
            if (rest >= SECONDS[i]) {
                out.append(' ').append(rest / SECONDS[i]).append(UNITS.charAt(i));
                rest %= SECONDS[i];
            }
        }
        return out.length() == 0 ? "0m" : out.substring(1);
    }
}
