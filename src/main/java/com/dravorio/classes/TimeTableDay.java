/*
 * One timetable lesson entry. When TimetableType is 2 the entry is a file, and the file-type
 * checks and URL are built from FileName.
 */
package com.dravorio.classes;

import com.dravorio.App;

public class TimeTableDay {
    public int DayNo;
    public String DayName;
    public int LessonNo;
    public int TimetableType;
    public String FileName;
    public String Subject;
    public String LessonStartTime;
    public String LessonEndTime;
    public String Teacher;
    public String Location;

    public boolean isPDF() {
        // Matching is a case-insensitive substring test, so "Week.PDF" counts. Any other type
        // short-circuits before FileName is read, so FileName may be null only in that case.
        return TimetableType == 2 && FileName.toLowerCase().contains(".pdf");
    }

    public boolean isImage() {
        // Same rule for .jpg, .jpeg or .png appearing anywhere in the name.
        return TimetableType == 2 &&
                (
                        FileName.toLowerCase().contains(".jpg") ||
                                FileName.toLowerCase().contains(".jpeg") ||
                                FileName.toLowerCase().contains(".png")
                );
    }

    public String getFileURL() {

        // Logs the built URL before returning it.
        App.log(App.uploadsRootURL + FileName);
        return App.uploadsRootURL + FileName;
    }
}
