/*
 * Groups exam schedules under one exam type and names its tab.
 */
package com.dravorio.classes;

import com.dravorio.R;

import java.util.List;

public class ExamScheduleGroup {

    public int ExamType;
    public List<ExamSchedule> Schedule;


    /**
     * Here 0 means the mid exam and 1 the final, unlike ExamResultGroup, where 1 is mid. Any other
     * value returns 0.
     */
    public int getTabName() {
        switch (ExamType) {
            case 0:
                return R.string.exam_mid;
            case 1:
                return R.string.exam_final;
        }
        return 0;

    }
}
