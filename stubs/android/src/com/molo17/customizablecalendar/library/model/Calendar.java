/*
 * Stand-in for the customizable calendar view library (not served by any registry): the months a
 * calendar shows, its events, the month in view and the selected days.
 */
package com.molo17.customizablecalendar.library.model;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

import java.util.ArrayList;
import java.util.List;

public class Calendar {
    private final List<DateTime> months = new ArrayList<>();
    private DateTime currentMonth, currentSelectedDay, firstSelectedDay, lastSelectedDay;
    private int firstDayOfWeek = DateTimeConstants.MONDAY;
    private boolean multipleSelection;
    private List<CalendarEvent> events = new ArrayList<>();

    /**
     * Holds the months from firstMonth's to lastMonth's, both included, each as the start of its
     * first day; the first of them is in view.
     */
    public Calendar(DateTime firstMonth, DateTime lastMonth) {
        DateTime last = lastMonth.withDayOfMonth(1).withTimeAtStartOfDay();
        for (DateTime m = firstMonth.withDayOfMonth(1).withTimeAtStartOfDay(); !m.isAfter(last); m = m.plusMonths(1))
            months.add(m);
        if (!months.isEmpty()) currentMonth = months.get(0);
    }

    public List<DateTime> getMonths() {
        return months;
    }

    public DateTime getCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(DateTime currentMonth) {
        this.currentMonth = currentMonth;
    }

    public DateTime getCurrentSelectedDay() {
        return currentSelectedDay;
    }

    public void setCurrentSelectedDay(DateTime currentSelectedDay) {
        this.currentSelectedDay = currentSelectedDay;
    }

    public DateTime getFirstSelectedDay() {
        return firstSelectedDay;
    }

    public DateTime getLastSelectedDay() {
        return lastSelectedDay;
    }

    /**
     * Joda's day of the week (1 Monday to 7 Sunday) each grid row starts with.
     */
    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public boolean isMultipleSelection() {
        return multipleSelection;
    }

    public void setMultipleSelection(boolean multipleSelection) {
        this.multipleSelection = multipleSelection;
    }

    public List<CalendarEvent> getEvents() {
        return events;
    }

    public void setEvents(List<CalendarEvent> events) {
        this.events = events;
    }

    /**
     * Makes day the current selected day. With multiple selection, a day after a single selected
     * day ends a range that starts there; any other day starts a new selection of that day alone.
     */
    public void selectDay(DateTime day) {
        currentSelectedDay = day;
        if (multipleSelection && firstSelectedDay != null && firstSelectedDay.equals(lastSelectedDay)
                && day.isAfter(firstSelectedDay))
            lastSelectedDay = day;
        else
            firstSelectedDay = lastSelectedDay = day;
    }
}
