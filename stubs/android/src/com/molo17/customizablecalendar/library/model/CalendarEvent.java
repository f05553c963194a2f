/*
 * Stand-in for the customizable calendar view library (not served by any registry): an event
 * that covers the days from its start to its end, both included.
 */
package com.molo17.customizablecalendar.library.model;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class CalendarEvent {
    private final DateTime start, end;

    /**
     * A null end means the event lasts its start day only.
     */
    public CalendarEvent(DateTime start, DateTime end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Whether the item's day is one of the event's days. An event without a start covers none.
     */
    public boolean contains(CalendarItem item) {
        if (start == null) return false;
        LocalDate day = item.getDateTime().toLocalDate();
        return !day.isBefore(start.toLocalDate()) && !day.isAfter((end != null ? end : start).toLocalDate());
    }
}
