package com.dravorio.classes;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

class ExamTime {
    public double TotalDays;
    public double TotalHours;
    public double TotalMilliseconds;
    public double TotalMinutes;
    public double TotalSeconds;


    public int Days;
    public int Hours;
    public int Milliseconds;
    public int Minutes;
    public int Seconds;
    public Double Ticks;

    /**
     * Only Hours, Minutes and Seconds reach the output; the fixed date just carries them. "HH" is
     * the 24-hour clock, so 14:05:00 prints "14:05:00".
     */
    public String getTime() {
        Calendar c = Calendar.getInstance(Locale.US);
        c.set(2019, 1, 1, Hours, Minutes, Seconds);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        return format.format(c.getTimeInMillis());
    }
}
