/*
 * Gson model for a bus tracker reply: an Ok flag and a Data list of bus entries, each carrying the
 * same contact details that BusInfo holds. The JSON keys are bound by @SerializedName, so Java
 * field names may differ from them. @Expose matters only when Gson is built with
 * excludeFieldsWithoutExposeAnnotation. The class does no conversion, and callers read values
 * through the getters.
 */
package com.dravorio.classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusTrackerResponse {

    /**
     * Boxed Boolean, so a reply without an Ok key leaves it null, and unboxing it in a condition
     * throws NullPointerException.
     */
    @SerializedName("Ok")
    @Expose
    private Boolean ok;
    /**
     * Starts null and stays null when the reply has no Data key, so callers must check it before
     * iterating.
     */
    @SerializedName("Data")
    @Expose
    private List<Datum> data = null;

    /**
     * Returns the flag as parsed; null means the key was absent or set to JSON null.
     */
    public Boolean getOk() {
        return ok;
    }

    public void setOk(Boolean ok) {
        this.ok = ok;
    }

    public List<Datum> getData() {
        return data;
    }

    /**
     * Replaces the list reference, and the getter returns this same list.
     */
    public void setData(List<Datum> data) {
        this.data = data;
    }


    /**
     * Non-static inner class, so creating one in code needs an enclosing instance, as in
     * response.new Datum().
     */
    public class Datum {

        /**
         * String fields keep the JSON text as is; Gson also reads a JSON number here as its text.
         */
        @SerializedName("BusId")
        @Expose
        private String busId;
        @SerializedName("CardId")
        @Expose
        private String cardId;
        @SerializedName("SupervisorEnglishName")
        @Expose
        private String supervisorEnglishName;
        @SerializedName("SupervisorArabicName")
        @Expose
        private String supervisorArabicName;
        /**
         * This field and the other Object fields take whatever JSON value arrives: a String for
         * text, a Double for a number, or null for JSON null. Callers must check the type before
         * casting.
         */
        @SerializedName("SuperVisorMobile")
        @Expose
        private Object superVisorMobile;
        @SerializedName("HelperGeneralEnglishName")
        @Expose
        private Object helperGeneralEnglishName;
        @SerializedName("HelperGeneralArabicName")
        @Expose
        private Object helperGeneralArabicName;
        @SerializedName("HelperGeneralSupervisorMobile")
        @Expose
        private Object helperGeneralSupervisorMobile;
        @SerializedName("GeneralSupervisorEnglishName")
        @Expose
        private Object generalSupervisorEnglishName;
        @SerializedName("GeneralSupervisorArabicName")
        @Expose
        private Object generalSupervisorArabicName;
        @SerializedName("GeneralSupervisorMobile")
        @Expose
        private Object generalSupervisorMobile;
        @SerializedName("SchoolPhone")
        @Expose
        private String schoolPhone;
        @SerializedName("SchoolMobile")
        @Expose
        private String schoolMobile;
        /**
         * Boxed Integer that is null when the key is absent, unlike BusInfo.TripType, which is a
         * primitive int.
         */
        @SerializedName("TripType")
        @Expose
        private Integer tripType;

        /**
         * Gson fills the fields directly by reflection and does not call these accessors.
         */
        public String getBusId() {
            return busId;
        }

        public void setBusId(String busId) {
            this.busId = busId;
        }

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public Object getGeneralSupervisorArabicName() {
            return generalSupervisorArabicName;
        }

        public void setGeneralSupervisorArabicName(Object generalSupervisorArabicName) {
            this.generalSupervisorArabicName = generalSupervisorArabicName;
        }

        public Object getGeneralSupervisorEnglishName() {
            return generalSupervisorEnglishName;
        }

        public void setGeneralSupervisorEnglishName(Object generalSupervisorEnglishName) {
            this.generalSupervisorEnglishName = generalSupervisorEnglishName;
        }

        public Object getGeneralSupervisorMobile() {
            return generalSupervisorMobile;
        }

        public void setGeneralSupervisorMobile(Object generalSupervisorMobile) {
            this.generalSupervisorMobile = generalSupervisorMobile;
        }

        public Object getHelperGeneralArabicName() {
            return helperGeneralArabicName;
        }

        public void setHelperGeneralArabicName(Object helperGeneralArabicName) {
            this.helperGeneralArabicName = helperGeneralArabicName;
        }

        public Object getHelperGeneralEnglishName() {
            return helperGeneralEnglishName;
        }

        public void setHelperGeneralEnglishName(Object helperGeneralEnglishName) {
            this.helperGeneralEnglishName = helperGeneralEnglishName;
        }

        public Object getHelperGeneralSupervisorMobile() {
            return helperGeneralSupervisorMobile;
        }

        public void setHelperGeneralSupervisorMobile(Object helperGeneralSupervisorMobile) {
            this.helperGeneralSupervisorMobile = helperGeneralSupervisorMobile;
        }

        public String getSchoolMobile() {
            return schoolMobile;
        }

        public void setSchoolMobile(String schoolMobile) {
            this.schoolMobile = schoolMobile;
        }

        public String getSchoolPhone() {
            return schoolPhone;
        }

        public void setSchoolPhone(String schoolPhone) {
            this.schoolPhone = schoolPhone;
        }

        public String getSupervisorArabicName() {
            return supervisorArabicName;
        }

        public void setSupervisorArabicName(String supervisorArabicName) {
            this.supervisorArabicName = supervisorArabicName;
        }

        public String getSupervisorEnglishName() {
            return supervisorEnglishName;
        }

        public void setSupervisorEnglishName(String supervisorEnglishName) {
            this.supervisorEnglishName = supervisorEnglishName;
        }

        public Object getSuperVisorMobile() {
            return superVisorMobile;
        }

        public void setSuperVisorMobile(Object superVisorMobile) {
            this.superVisorMobile = superVisorMobile;
        }

        /**
         * May return null, and unboxing it into an int then throws NullPointerException.
         */
        public Integer getTripType() {
            return tripType;
        }

        public void setTripType(Integer tripType) {
            this.tripType = tripType;
        }

    }
}
