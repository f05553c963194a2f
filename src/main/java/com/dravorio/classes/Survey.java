/*
 * A survey holding its questions, each a SurveyQuestion that holds SurveyAnswer objects. getText
 * picks the Arabic text when App.settings.culture is "ar" and the English text otherwise, the same
 * rule the question and answer classes use.
 */
package com.dravorio.classes;

import com.dravorio.App;

import java.io.Serializable;
import java.util.List;

public class Survey implements Serializable {
    public String SurveyId;
    public String SurveyArabicText;
    public String SurveyEnglishText;
    public String SchoolId;
    public String YearId;
    public String StartDate;
    public String EndDate;
    public boolean IsActive;
    public boolean IsAnswered;
    public int TotalVotes;
    public List<SurveyQuestion> Questions;

    public String getText() {
        if (App.settings.culture.equals("ar"))
            return SurveyArabicText;
        return SurveyEnglishText;
    }

}
