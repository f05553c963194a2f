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
     * Only Hours, Minutes and Seconds reach the output; the fixed date just carries them. "hh" is
     * 12-hour with no AM/PM, so 14:05:00 prints "02:05:00".
     */
    public String getTime() {
        Calendar c = Calendar.getInstance(Locale.US);
        c.set(2019, 1, 1, Hours, Minutes, Seconds);
        SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss", Locale.ENGLISH);
        return format.format(c.getTimeInMillis());
    }
}
