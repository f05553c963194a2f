/*
 * One subject's exam result for display: it resolves a drawable from its icon name and turns the
 * student's mark into a whole-number percentage.
 */
package com.dravorio.classes;

import com.dravorio.App;
import com.dravorio.R;

import java.io.Serializable;

public class ExamResult implements Serializable {

    public String subject;
    public int fullMark;
    public int minVal;
    public String StudentGrade;
    public double studentMark;
    public int TotalMark;
    public int ExamType;
    public String IconName;

    /**
     * IconName is looked up as a lowercase drawable name. A null name throws inside the try and an
     * unknown name yields 0, and both end at icn_text.
     */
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

    public int getPercent() {
        // Equals studentMark * 100 / TotalMark, rounded to the nearest int. For example, 45 of 60
        // gives 750.0 * 0.1 = 75.
        return (int) Math.round(studentMark * 1000.0 / TotalMark * 0.1);
    }

}
