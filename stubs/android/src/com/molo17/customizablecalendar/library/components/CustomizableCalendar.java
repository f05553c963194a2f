/*
 * Stand-in for the customizable calendar view library (not served by any registry): a month
 * calendar built in code, used in layouts by this class name. From the top: a header
 * (RelativeLayout) the ViewInteractor fills, the month navigation bar (SubView, id
 * android.R.id.text2), the weekday names, and a horizontal RecyclerView of month pages (id
 * android.R.id.content) that snaps to one month. It shows the calendar of AUCalendar once a
 * ViewInteractor is injected, opening on the calendar's current month.
 */
package com.molo17.customizablecalendar.library.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.molo17.customizablecalendar.library.adapter.MonthsViewAdapter;
import com.molo17.customizablecalendar.library.adapter.WeekDaysViewAdapter;
import com.molo17.customizablecalendar.library.interactors.AUCalendar;
import com.molo17.customizablecalendar.library.interactors.ViewInteractor;
import com.molo17.customizablecalendar.library.model.Calendar;
import com.molo17.customizablecalendar.library.view.SubView;

import org.joda.time.DateTime;

public class CustomizableCalendar extends LinearLayout {
    private final RelativeLayout header;
    private final SubView subView;
    private final RecyclerView weekDays, months;
    private final LinearLayoutManager monthsLayout;
    private ViewInteractor viewInteractor;
    private AUCalendar auCalendar;

    public CustomizableCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new RelativeLayout(context);
        subView = new SubView(context, v -> navigate(-1), v -> navigate(1));
        subView.setId(android.R.id.text2);
        weekDays = new RecyclerView(context);
        weekDays.setLayoutManager(new GridLayoutManager(context, 7));
        months = new RecyclerView(context);
        months.setId(android.R.id.content);
        monthsLayout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        months.setLayoutManager(monthsLayout);
        new PagerSnapHelper().attachToRecyclerView(months);
        months.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onMonthScrolledIntoView(monthsLayout.findFirstCompletelyVisibleItemPosition());
            }
        });
        addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(subView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(weekDays, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(months, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows the calendar last passed to AUCalendar.getInstance(Calendar), hands the parts to
     * viewInteractor's bind methods and reports to it from then on.
     */
    public void injectViewInteractor(ViewInteractor viewInteractor) {
        this.viewInteractor = viewInteractor;
        auCalendar = AUCalendar.getInstance();
        Calendar calendar = auCalendar.getCalendar();
        viewInteractor.onCustomizableCalendarBindView(this);
        header.removeAllViews();
        viewInteractor.onHeaderBindView(header);
        viewInteractor.onSubViewBindView(subView, "navigation");
        weekDays.setAdapter(new WeekDaysViewAdapter(calendar.getFirstDayOfWeek(), viewInteractor));
        viewInteractor.onWeekDaysBindView(weekDays);
        months.setAdapter(new MonthsViewAdapter(auCalendar, viewInteractor));
        viewInteractor.onCalendarBindView(months);
        int position = calendar.getMonths().indexOf(calendar.getCurrentMonth());
        if (position >= 0) showMonth(position);
    }

    private void showMonth(int position) {
        months.scrollToPosition(position);
        subView.onMonthChanged(auCalendar.getCalendar().getMonths().get(position).toString("MMMM yyyy"));
    }

    /**
     * Makes the month step months from the current one (within the calendar's months) the current
     * one, and reports its position through onNavigationClicked; the interactor scrolls there.
     */
    private void navigate(int step) {
        if (auCalendar == null) return;
        Calendar calendar = auCalendar.getCalendar();
        int position = calendar.getMonths().indexOf(calendar.getCurrentMonth()) + step;
        if (position < 0 || position >= calendar.getMonths().size()) return;
        auCalendar.setCurrentMonth(calendar.getMonths().get(position));
        subView.onMonthChanged(calendar.getMonths().get(position).toString("MMMM yyyy"));
        viewInteractor.onNavigationClicked(position);
    }

    /**
     * When scrolling has brought a month other than the current one fully into view, it becomes
     * the current month and onCalendarScrolled is reported.
     */
    private void onMonthScrolledIntoView(int position) {
        if (auCalendar == null || position == RecyclerView.NO_POSITION) return;
        DateTime month = auCalendar.getCalendar().getMonths().get(position);
        if (month.equals(auCalendar.getCalendar().getCurrentMonth())) return;
        auCalendar.setCurrentMonth(month);
        subView.onMonthChanged(month.toString("MMMM yyyy"));
        viewInteractor.onCalendarScrolled();
    }
}
