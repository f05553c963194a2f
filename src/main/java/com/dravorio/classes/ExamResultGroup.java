/*
 * Groups exam results under one exam type and maps that type to a tab title resource.
 */
package com.dravorio.classes;

import com.dravorio.R;

import java.util.List;

public class ExamResultGroup {

    public int ExamType;
    public List<ExamResult> Exams;


    /**
     * Types 0 to 3 map to four string resources. Any other value returns 0, which is not a
     * resource ID, so callers must check for it before resolving.
     */
    public int getTabName() {
        switch (ExamType) {
            case 0:
                return R.string.exam_q1;
            case 1:
                return R.string.exam_mid;
            case 2:
                return R.string.exam_q3;
            case 3:
                return R.string.exam_last;
        }
        return 0;

    }
}
