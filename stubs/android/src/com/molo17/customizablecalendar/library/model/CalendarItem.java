/*
 * Stand-in for the customizable calendar view library (not served by any registry): one day of
 * the month grid.
 */
package com.molo17.customizablecalendar.library.model;

import org.joda.time.DateTime;

public class CalendarItem {
    private final DateTime dateTime;

    public CalendarItem(DateTime dateTime) {
        this.dateTime = dateTime;
    }

    public DateTime getDateTime() {
        return dateTime;
    }
}
