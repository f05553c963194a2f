/*
 * One answer option with its vote count and a Selected flag read by SurveyQuestion.isAnswered.
 * getText chooses the language as Survey does.
 */
package com.dravorio.classes;

import com.dravorio.App;

import java.io.Serializable;

public class SurveyAnswer implements Serializable {
    public String AnswerID;
    public String AnswerArabicText;
    public String AnswerEnglishText;

    public int VotesCount;
    public boolean Selected;

    public String getText() {
        if (App.settings.culture.equals("ar"))
            return AnswerArabicText;
        return AnswerEnglishText;
    }
}
