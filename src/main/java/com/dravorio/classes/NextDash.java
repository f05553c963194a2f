/*
 * One upcoming entry with dates, remaining days and text in two languages. Its Detail's Type
 * drives the default icon and getType, so Detail must be non-null for both.
 */
package com.dravorio.classes;

import android.text.TextUtils;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.managers.SettingsManager;

public class NextDash {

    public String ID;

    public String Date;
    public String LongDate;
    public int RemainingDays;
    public String EnglishText;
    public String ArabicText;
    public String Title;
    public String Icon;
    public NextDashDetail Detail;


    public int getIcon() {
        // With no Icon name, Detail.Type picks a built-in drawable: "Exam" gives icn_table and an
        // unknown type gives icn_text. With a name, the lookup has no fallback, so an unknown name
        // returns getIdentifier's 0.
        if (TextUtils.isEmpty(Icon)) {
            switch (Detail.Type) {
                case "Event":
                    return R.drawable.icn_calendar;
                case "Exam":
                    return R.drawable.icn_table;
                case "Project":
                    return R.drawable.icn_projects;

                default:
                    return R.drawable.icn_text;
            }
        }
        return App.context.getResources().getIdentifier(Icon.toLowerCase(), "drawable", App.context.getPackageName());

    }

    public String getText() {
        if (SettingsManager.culture.equals("ar"))
            return ArabicText;
        return EnglishText;
    }

    public String getType() {
        return Detail.Type;
    }

}
