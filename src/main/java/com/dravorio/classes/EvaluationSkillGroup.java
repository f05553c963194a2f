/*
 * Groups the skill scores of one subject with the subject's totals, a localized subject name and
 * an icon drawable looked up by name.
 */
package com.dravorio.classes;

import com.dravorio.App;
import com.dravorio.R;

import java.util.List;

public class EvaluationSkillGroup {
    public String SubjectId;
    public double StudentTotal;
    public double Percentage;
    public String LaterGrad;
    public int TotalValue;
    public double MaxDegree;
    public double MinDegree;
    public int LessonNo;
    public List<EvaluationSkill> StudentSkills;
    public String SubjectArabicName;
    public String SubjectEnglishName;
    public String SubjectIcon;

    public boolean isExpanded;

    /**
     * @return subject name
     */
    public String getSubjectName() {
        return App.settings.culture.equals("ar") ? SubjectArabicName : SubjectEnglishName;
    }

    /**
     * we get an icon and return drawable id
     */
    public int getIcon() {
        int defaultIcon = R.drawable.icn_text;
        int resourceId = R.drawable.icn_text;
        try {
            // Unlike EvaluationSkill.getIcon, this does not remove spaces, so a name containing a
            // space matches no drawable and falls back to the text icon. A null SubjectIcon
            // throws, is caught, and keeps the text icon.
            String resourceName = SubjectIcon.toLowerCase();
            resourceId = App.context.getResources().getIdentifier(resourceName, "drawable", App.context.getPackageName());
        } catch (Exception e) {
        }

        if (resourceId == 0) return defaultIcon;

        return resourceId;
    }
}
