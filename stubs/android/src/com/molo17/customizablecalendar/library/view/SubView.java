/*
 * Stand-in for the customizable calendar view library (not served by any registry): the month
 * navigation bar of CustomizableCalendar, a previous button, the month's name and a next button.
 */
package com.molo17.customizablecalendar.library.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SubView extends LinearLayout {
    private final TextView monthName;

    public SubView(Context context, OnClickListener onPrevious, OnClickListener onNext) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        addView(button(context, "<", onPrevious));
        monthName = new TextView(context);
        monthName.setGravity(Gravity.CENTER);
        addView(monthName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(button(context, ">", onNext));
    }

    private static TextView button(Context context, String text, OnClickListener onClick) {
        TextView button = new TextView(context);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding / 2, padding, padding / 2);
        button.setText(text);
        button.setOnClickListener(onClick);
        return button;
    }

    /**
     * Shows month as the name of the month in view.
     */
    public void onMonthChanged(String month) {
        monthName.setText(month);
    }
}
