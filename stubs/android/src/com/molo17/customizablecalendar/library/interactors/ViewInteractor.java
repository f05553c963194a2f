/*
 * Stand-in for the customizable calendar view library (not served by any registry): what the
 * app plugs into CustomizableCalendar. The view hands each part to its bind method once built,
 * asks the hasImplemented... methods whether the interactor takes over day calculation, cell
 * binding, selection or weekday names, and reports day taps, month navigation and scrolls.
 */
package com.molo17.customizablecalendar.library.interactors;

import android.view.View;
import android.view.ViewGroup;

import com.molo17.customizablecalendar.library.adapter.WeekDaysViewAdapter;
import com.molo17.customizablecalendar.library.model.CalendarItem;

import org.joda.time.DateTime;

import java.util.List;

public interface ViewInteractor {
    /**
     * layout is the calendar's empty header, a RelativeLayout.
     */
    void onHeaderBindView(ViewGroup layout);

    void onWeekDaysBindView(View layout);

    /**
     * Called each time a month page is bound.
     */
    void onMonthBindView(View layout);

    /**
     * Called for each day cell after the view has filled it, when hasImplementedMonthCellBinding;
     * data is null for a blank cell. The view keeps its own cell.
     */
    View onMonthCellBindView(View layout, CalendarItem data);

    /**
     * layout is the RecyclerView of months (id android.R.id.content).
     */
    void onCalendarBindView(View layout);

    /**
     * Not asked by this stand-in, whose month grid cannot be replaced.
     */
    View getMonthGridView(View layout);

    /**
     * Asked when hasImplementedDayCalculation: the cells of a month of dayCount days whose first
     * day falls in column startDayPosition (0 to 6), month 1 to 12; null items are blank cells.
     */
    List<CalendarItem> calculateDays(int dayCount, int startDayPosition, int year, int month);

    void onCustomizableCalendarBindView(View layout);

    void onWeekDayBindView(WeekDaysViewAdapter.WeekDayVH holder, String weekDay);

    /**
     * view is the month navigation bar (a SubView, id android.R.id.text2), of type "navigation".
     */
    void onSubViewBindView(View view, String subViewType);

    /**
     * Called instead of the view's own selection of a tapped day when hasImplementedSelection;
     * the view does not use the answer.
     */
    int setSelected(boolean isRangeSelection, DateTime date);

    /**
     * A day was tapped: data is the index in the calendar's events of the first event on that
     * day, or null when it has none. The selection has already been made.
     */
    void onCalendarItemClicked(Object data);

    /**
     * The previous or next button moved the calendar to the month at position page.
     */
    void onNavigationClicked(int page);

    /**
     * Scrolling brought another month into view.
     */
    void onCalendarScrolled();

    /**
     * Asked when hasImplementedWeekDayNameFormat, with the short name of the day.
     */
    String formatWeekDayName(String weekDayName);

    boolean hasImplementedDayCalculation();

    boolean hasImplementedMonthCellBinding();

    boolean hasImplementedSelection();

    boolean hasImplementedWeekDayNameFormat();
}
