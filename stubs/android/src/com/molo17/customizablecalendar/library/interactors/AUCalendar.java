/*
 * Stand-in for the customizable calendar view library (not served by any registry): holds the
 * calendar the view shows and publishes each change the view makes to it (day selection, month
 * in view) as an RxJava 2 stream.
 */
package com.molo17.customizablecalendar.library.interactors;

import com.molo17.customizablecalendar.library.model.Calendar;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import org.joda.time.DateTime;

public class AUCalendar {
    private static AUCalendar instance;
    private final Calendar calendar;
    private final PublishSubject<Calendar> changes = PublishSubject.create();

    private AUCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    /**
     * The holder of calendar, which becomes the one the next injected view shows.
     */
    public static AUCalendar getInstance(Calendar calendar) {
        if (instance == null || instance.calendar != calendar) instance = new AUCalendar(calendar);
        return instance;
    }

    /**
     * The holder of the calendar last passed to getInstance(Calendar).
     */
    public static AUCalendar getInstance() {
        return instance;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    /**
     * Emits the calendar after each change, on the thread that made it (the main thread).
     */
    public Observable<Calendar> observeChangesOnCalendar() {
        return changes;
    }

    public void selectDay(DateTime day) {
        calendar.selectDay(day);
        changes.onNext(calendar);
    }

    public void setCurrentMonth(DateTime month) {
        calendar.setCurrentMonth(month);
        changes.onNext(calendar);
    }
}
