/*
 * Holds bus contact details for one trip: supervisor, helper and general supervisor names in two
 * languages, plus phone numbers. Each of the three name getters reads App.settings.culture and
 * returns the Arabic field only when the culture equals "ar", otherwise the English one.
 */
package com.dravorio.classes;

import com.dravorio.App;

public class BusInfo {

    public String BusId;
    public int TripType;
    public String CardId;
    public String SupervisorEnglishName;
    public String SupervisorArabicName;
    public String SuperVisorMobile;
    public String HelperGeneralEnglishName;
    public String HelperGeneralArabicName;
    public String HelperGeneralSupervisorMobile;
    public String GeneralSupervisorEnglishName;
    public String GeneralSupervisorArabicName;
    public String GeneralSupervisorMobile;
    public String SchoolPhone;
    public String SchoolMobile;

    public String getSupervisorName() {
        // Any culture other than exactly "ar", such as "ar-SA", gets the English name.
        return App.settings.culture.equals("ar") ? SupervisorArabicName : SupervisorEnglishName;
    }

    public String getHelperName() {
        return App.settings.culture.equals("ar") ? HelperGeneralArabicName : HelperGeneralEnglishName;
    }

    public String getGeneralSupervisorName() {
        return App.settings.culture.equals("ar") ? GeneralSupervisorArabicName : GeneralSupervisorEnglishName;
    }
}
