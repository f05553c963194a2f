/*
 * Holds one skill score in a subject evaluation and derives its display values: a localized skill
 * name, an icon drawable looked up by name, a text color and a grade label. The name and icon
 * depend on the shared App settings and context.
 */
package com.dravorio.classes;

import com.dravorio.App;
import com.dravorio.R;

public class EvaluationSkill {
    public String SubjectId;
    public String SkilId;
    public String SkilEngIcon;
    public String SkilEnglishName;
    public String SkilArabicName;
    public String SkilValue;
    public String LaterGrad;
    public int SkilType;
    public int LessonNo;
    public int TotalValue;
    public double MaxDegree;
    public double MinDegree;
    public String StudentId;
    public String StudentEnglishName;
    public int IndexCol;
    public String TotalAvg;
    public String SubjectArabicName;
    public String SubjectEnglishName;

    /**
     skill name in the current culture's language
     */
    public String getSkillName() {
        return App.settings.culture.equals("ar") ? SkilArabicName : SkilEnglishName;
    }

    /**
     drawable id named after the skill icon, or the text icon if none is found
     */
    public int getIcon() {
        int defaultIcon = R.drawable.icn_text;
        int resourceId = R.drawable.icn_text;
        try {
            // Example: "Reading Skill" becomes "readingskill". A null SkilEngIcon throws here, is
            // caught, and leaves the text icon in place.
            String resourceName = SkilEngIcon.toLowerCase().replace(" ", "");
            resourceId = App.context.getResources().getIdentifier(resourceName, "drawable", App.context.getPackageName());
        } catch (Exception e) {
        }

        // getIdentifier returns 0 for an unknown name, which falls back to the text icon.
        if (resourceId == 0) return defaultIcon;

        return resourceId;
    }

    /**
     * @return colorPrimary
     */
    public int getColor() {
        // Both branches give colorPrimary, so an F grade gets the same color as any other grade.
        if (LaterGrad != null && LaterGrad.equals("F")) {

        } else {
            return R.color.colorPrimary;
        }
        return R.color.colorPrimary;
    }

    /**
     * @return letter grade if any, else the rounded max degree
     */
    public String getLetter() {
        if (LaterGrad != null)
            return LaterGrad;
        // Example: a MaxDegree of 7.5 rounds to "8"; getTotal shows this same number whatever the
        // letter.
        return String.valueOf(Math.round(MaxDegree));
    }

    public String getTotal() {
        return String.valueOf(Math.round(MaxDegree));
    }

}
