package com.mc.jira.rest.worklog;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public final class DateUtils {

    /**
     * Format une date au format FR : dd/MM/yyyy
     * @param d date à formater
     * @return chaine de caractère sous le format dd/MM/yyyy
     */
    public static String formatToFrenchDate(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // Day and month are padded to two digits, and the month gets one added because Calendar
        // counts from zero.
        return StringUtils.right( "0" + c.get(Calendar.DAY_OF_MONTH), 2) + "/"
                +StringUtils.right( "0" + (c.get(Calendar.MONTH) + 1), 2) + "/"
                + c.get(Calendar.YEAR);
    }
}
