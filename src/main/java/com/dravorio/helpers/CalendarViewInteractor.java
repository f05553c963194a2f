/*
 * Connects the customizable calendar library to a header that shows the first and last selected
 * dates, and forwards day clicks, page navigation and scrolling to an optional OnCalendarListener.
 * The calendar can arrive through updateCalendar before or after the header is inflated. It is
 * stored either way, and onHeaderBindView applies it once the text views exist. The remaining
 * ViewInteractor hooks return null, false or -1, or do nothing.
 */
package com.dravorio.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.molo17.customizablecalendar.library.adapter.WeekDaysViewAdapter;
import com.molo17.customizablecalendar.library.interactors.ViewInteractor;
import com.molo17.customizablecalendar.library.model.Calendar;
import com.molo17.customizablecalendar.library.model.CalendarItem;
import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.listeners.OnCalendarListener;

import java.util.List;

import org.joda.time.DateTime;

public class CalendarViewInteractor implements ViewInteractor {
    /**
     * These stay null until onHeaderBindView runs, and updateCalendar skips writing text while
     * they are null.
     */
    private TextView firstDaySelectedTxt, lastDaySelectedTxt;
    public OnCalendarListener calendarListener;
    /**
     * This is the last calendar passed to updateCalendar, kept so the header can be filled when it
     * is bound later.
     */
    private Calendar calendar;
    private Context context;

    public CalendarViewInteractor(Context context){
        this.context = context;
    }

    @Override
    public void onHeaderBindView(ViewGroup layout) {
        // With a non-null root, inflate attaches the layout and returns the root itself, so the
        // cast holds only if the library passes a RelativeLayout.
        RelativeLayout header = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.calendar_header,layout);

        firstDaySelectedTxt = header.findViewById(R.id.first_day_selected);
        lastDaySelectedTxt = header.findViewById(R.id.last_day_selected);

        // Re-applies the stored calendar, so selections set before the header existed appear now.
        updateCalendar(calendar);
    }

    @Override public void onWeekDaysBindView(View layout) {
    }

    @Override public void onMonthBindView(View layout) {
        App.log("onMonthBindView");
    }

    @Override
    public View onMonthCellBindView(View layout, CalendarItem data) {
        return null;
    }

    @Override public void onCalendarBindView(View layout) {

    }

    @Override
    public View getMonthGridView(View layout) {
        return null;
    }

    @Override
    public List<CalendarItem> calculateDays(int dayCount, int startDayPosition, int year, int month) {
        App.log("calculateDays");
        return null;
    }

    @Override
    public void onCustomizableCalendarBindView(View layout) {

    }

    @Override
    public void onWeekDayBindView(WeekDaysViewAdapter.WeekDayVH holder, String weekDay) {

    }

    @Override
    public void onSubViewBindView(View view, String subViewType) {

    }

    @Override
    public int setSelected(boolean isRangeSelection, DateTime date) {
        return -1;
    }

    @Override
    public void onCalendarItemClicked(Object data) {
        // The listener is optional, and events are dropped while it is null. The same holds for
        // navigation and scrolling below.
        if(calendarListener!=null)
            calendarListener.onCalendarDayClicked(data);
    }

    @Override
    public void onNavigationClicked(int page) {
        if(calendarListener!=null)
            calendarListener.onNavigationClicked(page);
    }

    @Override
    public void onCalendarScrolled() {
        if(calendarListener!=null)
            calendarListener.onCalendarScrolled();
    }

    @Override
    public String formatWeekDayName(String weekDayName) {
        return  null;
    }

    @Override
    public boolean hasImplementedDayCalculation() {
        return false;
    }

    @Override
    public boolean hasImplementedMonthCellBinding() {
        return false;
    }

    @Override
    public boolean hasImplementedSelection() {
        return false;
    }

    @Override
    public boolean hasImplementedWeekDayNameFormat() {
        return false;
    }

    public void updateCalendar(Calendar c){
        // The calendar is stored before the null checks, so a call made before the header is bound
        // still takes effect later.
        calendar = c;
        if(c==null||firstDaySelectedTxt==null||lastDaySelectedTxt==null)
            return;
        DateTime from = c.getFirstSelectedDay(), to = c.getLastSelectedDay();
        // "MMMMM" in Joda prints the full month name. Each field is written only when its date is
        // non-null, so an open range keeps the earlier end text.
        if(from!=null) firstDaySelectedTxt.setText(from.toString("dd MMMMM yyyy"));
        if(to!=null) lastDaySelectedTxt.setText(to.toString("dd MMMMM yyyy"));
    }
}
