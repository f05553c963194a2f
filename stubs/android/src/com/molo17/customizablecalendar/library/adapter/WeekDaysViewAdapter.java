/*
 * Stand-in for the customizable calendar view library (not served by any registry): the row of
 * weekday names above the month grid, from the calendar's first day of the week.
 */
package com.molo17.customizablecalendar.library.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.molo17.customizablecalendar.library.interactors.ViewInteractor;

import org.joda.time.LocalDate;

public class WeekDaysViewAdapter extends RecyclerView.Adapter<WeekDaysViewAdapter.WeekDayVH> {
    private final String[] names = new String[7];
    private final ViewInteractor viewInteractor;

    /**
     * firstDayOfWeek is Joda's (1 Monday to 7 Sunday); names are the locale's short ones.
     */
    public WeekDaysViewAdapter(int firstDayOfWeek, ViewInteractor viewInteractor) {
        this.viewInteractor = viewInteractor;
        for (int i = 0; i < 7; i++)
            names[i] = new LocalDate().withDayOfWeek((firstDayOfWeek - 1 + i) % 7 + 1).dayOfWeek().getAsShortText();
    }

    @Override
    public WeekDayVH onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView name = new TextView(parent.getContext());
        name.setGravity(Gravity.CENTER);
        return new WeekDayVH(name);
    }

    @Override
    public void onBindViewHolder(WeekDayVH holder, int position) {
        String name = names[position];
        ((TextView) holder.itemView).setText(viewInteractor.hasImplementedWeekDayNameFormat()
                ? viewInteractor.formatWeekDayName(name) : name);
        viewInteractor.onWeekDayBindView(holder, name);
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    public static class WeekDayVH extends RecyclerView.ViewHolder {
        WeekDayVH(View itemView) {
            super(itemView);
        }
    }
}
