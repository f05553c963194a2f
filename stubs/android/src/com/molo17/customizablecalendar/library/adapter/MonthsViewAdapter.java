/*
 * Stand-in for the customizable calendar view library (not served by any registry): one page per
 * month of the calendar, a grid of six weeks whose days show event days (orange), selected days
 * (blue) and today (bold). A tap on a day selects it and reports it to the ViewInteractor.
 */
package com.molo17.customizablecalendar.library.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.molo17.customizablecalendar.library.interactors.AUCalendar;
import com.molo17.customizablecalendar.library.interactors.ViewInteractor;
import com.molo17.customizablecalendar.library.model.Calendar;
import com.molo17.customizablecalendar.library.model.CalendarEvent;
import com.molo17.customizablecalendar.library.model.CalendarItem;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

public class MonthsViewAdapter extends RecyclerView.Adapter<MonthsViewAdapter.MonthVH> {
    private static final int CELLS = 42;
    private final AUCalendar auCalendar;
    private final ViewInteractor viewInteractor;

    public MonthsViewAdapter(AUCalendar auCalendar, ViewInteractor viewInteractor) {
        this.auCalendar = auCalendar;
        this.viewInteractor = viewInteractor;
    }

    @Override
    public MonthVH onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout page = new LinearLayout(parent.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int height = Math.round(32 * parent.getResources().getDisplayMetrics().density);
        TextView[] cells = new TextView[CELLS];
        for (int week = 0; week < CELLS / 7; week++) {
            LinearLayout row = new LinearLayout(parent.getContext());
            for (int day = 0; day < 7; day++) {
                TextView cell = new TextView(parent.getContext());
                cell.setGravity(Gravity.CENTER);
                row.addView(cell, new LinearLayout.LayoutParams(0, height, 1));
                cells[week * 7 + day] = cell;
            }
            page.addView(row);
        }
        return new MonthVH(page, cells);
    }

    @Override
    public void onBindViewHolder(MonthVH holder, int position) {
        Calendar calendar = auCalendar.getCalendar();
        DateTime month = calendar.getMonths().get(position);
        int dayCount = month.dayOfMonth().getMaximumValue();
        int startDayPosition = (month.getDayOfWeek() - calendar.getFirstDayOfWeek() + 7) % 7;
        List<CalendarItem> days;
        if (viewInteractor.hasImplementedDayCalculation()) {
            days = viewInteractor.calculateDays(dayCount, startDayPosition, month.getYear(), month.getMonthOfYear());
        } else {
            days = new ArrayList<>();
            for (int i = 0; i < startDayPosition; i++) days.add(null);
            for (int i = 0; i < dayCount; i++) days.add(new CalendarItem(month.plusDays(i)));
        }
        for (int i = 0; i < CELLS; i++) {
            CalendarItem item = i < days.size() ? days.get(i) : null;
            bindCell(holder.cells[i], item, calendar);
            if (viewInteractor.hasImplementedMonthCellBinding())
                viewInteractor.onMonthCellBindView(holder.cells[i], item);
        }
        viewInteractor.onMonthBindView(holder.itemView);
    }

    private void bindCell(TextView cell, final CalendarItem item, Calendar calendar) {
        cell.setText(item == null ? "" : String.valueOf(item.getDateTime().getDayOfMonth()));
        cell.setOnClickListener(item == null ? null : v -> onDayClicked(item));
        cell.setClickable(item != null);
        boolean selected = false, hasEvent = false, today = false;
        if (item != null) {
            LocalDate day = item.getDateTime().toLocalDate();
            selected = isSameDay(day, calendar.getCurrentSelectedDay())
                    || (calendar.getFirstSelectedDay() != null && calendar.getLastSelectedDay() != null
                    && !day.isBefore(calendar.getFirstSelectedDay().toLocalDate())
                    && !day.isAfter(calendar.getLastSelectedDay().toLocalDate()));
            hasEvent = eventIndex(calendar, item) != null;
            today = day.equals(new LocalDate());
        }
        cell.setBackgroundColor(selected ? Color.rgb(0x15, 0x65, 0xC0) : hasEvent ? Color.rgb(0xFF, 0xCC, 0x80) : Color.TRANSPARENT);
        cell.setTextColor(selected ? Color.WHITE : Color.rgb(0x21, 0x21, 0x21));
        cell.setTypeface(null, today ? Typeface.BOLD : Typeface.NORMAL);
    }

    private static boolean isSameDay(LocalDate day, DateTime other) {
        return other != null && day.equals(other.toLocalDate());
    }

    /**
     * The index of the first of the calendar's events on item's day, or null.
     */
    private static Integer eventIndex(Calendar calendar, CalendarItem item) {
        List<CalendarEvent> events = calendar.getEvents();
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).contains(item)) return i;
        }
        return null;
    }

    private void onDayClicked(CalendarItem item) {
        Calendar calendar = auCalendar.getCalendar();
        if (viewInteractor.hasImplementedSelection())
            viewInteractor.setSelected(calendar.isMultipleSelection(), item.getDateTime());
        else
            auCalendar.selectDay(item.getDateTime());
        notifyDataSetChanged();
        viewInteractor.onCalendarItemClicked(eventIndex(calendar, item));
    }

    @Override
    public int getItemCount() {
        return auCalendar.getCalendar().getMonths().size();
    }

    static class MonthVH extends RecyclerView.ViewHolder {
        final TextView[] cells;

        MonthVH(LinearLayout page, TextView[] cells) {
            super(page);
            this.cells = cells;
        }
    }
}
