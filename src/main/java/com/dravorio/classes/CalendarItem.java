/*
 * Holds a school calendar event whose dates are day/month/year strings. getStartDateTime and
 * getEndDateTime parse them into Joda DateTime values that keep the current time of day, and the
 * end falls back to PostDate when no end date is set. The day and month getters split the same
 * strings for display and turn the month number into a short month name.
 */
package com.dravorio.classes;

import android.text.TextUtils;

import java.text.DateFormatSymbols;

import org.joda.time.DateTime;

public class CalendarItem {
    public String CalenderId;
    public String PostDate;
    public String EndTime;
    public String StartTime;
    public String Calender;
    public String Details;
    public boolean IsOld;
    public String CalendarEndDate;
    public String Location;

    public DateTime getStartDateTime() {
        String[] dateparts = PostDate.split("/");

        try {
            // Parts are day, month and year at indexes 0, 1 and 2. A missing part, a non-number or
            // an impossible date such as month 13 is caught and gives null.
            return new DateTime().withDate(Integer.parseInt(dateparts[2]), Integer.parseInt(dateparts[1]), Integer.parseInt(dateparts[0]));
        } catch (Exception e) {
            return null;
        }
    }

    public DateTime getEndDateTime() {
        String date = (CalendarEndDate != null && !TextUtils.isEmpty(CalendarEndDate)) ? CalendarEndDate : PostDate;

        String[] dateparts = date.split("/");

        try {
            return new DateTime().withDate(Integer.parseInt(dateparts[2]), Integer.parseInt(dateparts[1]), Integer.parseInt(dateparts[0]));
        } catch (Exception e) {
            return null;
        }
    }

    public String getStartDay() {
        // A null PostDate throws here, because nothing is caught, unlike in the DateTime getters.
        return PostDate.split("/")[0];
    }

    public String getStartMonth() {
        String month = PostDate.split("/")[1];
        try {
            // A non-numeric month is returned as its raw text, and a number outside 1 to 12
            // becomes an empty string through getMonthForInt.
            month = getMonthForInt(Integer.parseInt(month));
        } catch (Exception e) {
        }
        return month;
    }

    /**
     * Falls back to PostDate, as getEndDateTime does, when CalendarEndDate is null or empty.
     */
    public String getEndDay() {
        return (TextUtils.isEmpty(CalendarEndDate) ? PostDate : CalendarEndDate).split("/")[0];
    }

    public String getEndMonth() {
        String month = (TextUtils.isEmpty(CalendarEndDate) ? PostDate : CalendarEndDate).split("/")[1];
        try {
            month = getMonthForInt(Integer.parseInt(month));
        } catch (Exception e) {
        }
        return month;
    }

    String getMonthForInt(int num) {
        String month = "";
        int index = num - 1;
        DateFormatSymbols dfs = new DateFormatSymbols();
        // Short names follow the default locale; for example, 3 becomes index 2, which is "Mar" in
        // English.
        String[] months = dfs.getShortMonths();
        if (index >= 0 && index <= 11) {
            month = months[index];
        }
        return month;
    }
}
