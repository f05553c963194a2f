/*
 * A subject with Arabic and English names. getName returns the Arabic one when
 * SettingsManager.culture is "ar" and the English one otherwise.
 */
package com.dravorio.classes;

import com.dravorio.managers.SettingsManager;

import java.io.Serializable;

public class Subject implements Serializable {

    public String SubjectId;
    public String SubjectArabicName;
    public String SubjectEnglishName;
    public int Icon;

    public String getName() {
        if (SettingsManager.culture.equals("ar"))
            return SubjectArabicName;
        return SubjectEnglishName;
    }
}
