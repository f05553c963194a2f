/*
 * One scheduled exam: start and end times are formatted through ExamTime, and the icon resolves
 * like ExamResult's, with icn_text as the fallback.
 */
package com.dravorio.classes;

import com.dravorio.App;
import com.dravorio.R;

public class ExamSchedule {
    public String ExamDate;
    public int ExamType;
    public String Subject;
    public ExamTime ExamStartTime;
    public ExamTime ExamEndTime;
    public String Location;
    public String IconName;

    /**
     * Delegates to ExamTime.getTime, so it yields an HH:mm:ss string and needs ExamStartTime to be
     * non-null. getTo has the same rule for ExamEndTime.
     */
    public String getFrom() {
        return ExamStartTime.getTime();
    }

    public String getTo() {
        return ExamEndTime.getTime();
    }

    public int getIcon() {
        int result = R.drawable.icn_text;
        try {
            result = App.context.getResources().getIdentifier(IconName.toLowerCase(), "drawable", App.context.getPackageName());

        } catch (Exception ex) {
            // falls back to the default icon
        }
        if (result != 0)
            return result;
        return R.drawable.icn_text;
    }
}
