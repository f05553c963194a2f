/*
 * Per-quarter grade data whose letter grade selects a display color.
 */
package com.dravorio.classes;

import com.dravorio.R;

import java.io.Serializable;

public class QuarterData implements Serializable {
    public String QuarterId;
    public String QuarterName;
    public String LessonCount;
    public int LessonNo;
    public Double Degree;
    public int IsFinished;
    public String SchoolYearId;
    public String StudentId;
    public String QuarterIndex;
    public String Letter;

    public int getColor() {
        // Only the exact letter F selects colorFail2; any other letter gives colorPrimary. Letter
        // must be non-null.
        if (Letter.equals("F"))
            return R.color.colorFail2;
        return R.color.colorPrimary;

    }

}
