/*
 * One survey question with its answers, a multi-check flag and text in two languages.
 */
package com.dravorio.classes;

import com.dravorio.App;

import java.io.Serializable;
import java.util.List;

public class SurveyQuestion implements Serializable {
    public String QuestionID;
    public String QuestionArabicText;
    public String QuestionEnglishText;
    public boolean IsMultiCheck;
    public List<SurveyAnswer> Answers;

    public boolean isAnswered() {

        // Returns true as soon as any answer is Selected. An empty list gives false, and Answers
        // must be non-null.
        for (SurveyAnswer answer : Answers)
            if (answer.Selected)
                return true;

        return false;
    }

    public String getText() {
        if (App.settings.culture.equals("ar"))
            return QuestionArabicText;
        return QuestionEnglishText;
    }
}
