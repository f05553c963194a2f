/*
 * getName returns ArabicName when SettingsManager.culture is "ar", and EnglishName otherwise.
 */
package com.dravorio.classes;

import com.dravorio.managers.SettingsManager;

public class MessageType {
    public int intId;
    public String ArabicName;
    public String EnglishName;

    public String getName() {
        if (SettingsManager.culture.equals("ar"))
            return ArabicName;
        return EnglishName;
    }
}
