/*
 * Holds one account entry read by Gson, with names and class labels in Arabic and English plus
 * role flags stored as ints. getName, getGrade and getFullName pick the Arabic or English field
 * from App.settings.culture. getImage builds a photo URL on the uploads root, and toString prints
 * the fields in a JSON-like layout. The class is Serializable.
 */
package com.dravorio.classes;

import com.google.gson.annotations.SerializedName;
import com.dravorio.App;

import java.io.Serializable;

public class Child implements Serializable {
    @SerializedName("ParentId")
    public String ParentId;
    @SerializedName("StudentId")
    public String StudentId;
    @SerializedName("UserGuid")
    public String UserGuid;
    @SerializedName("UserId")
    public String UserId;
    @SerializedName("UserName")
    public String UserName;
    @SerializedName("SchoolId")
    public String SchoolId;
    @SerializedName("NameAr")
    public String NameAr;
    @SerializedName("NameEn")
    public String NameEn;
    @SerializedName("Name2")
    public String Name2;
    /**
     * Primitive int fields read 0 when their key is missing from the JSON.
     */
    @SerializedName("Sequence")
    public int Sequence;
    @SerializedName("StudentArabicName")
    public String StudentArabicName;
    @SerializedName("StudentEnglishName")
    public String StudentEnglishName;
    @SerializedName("Photo")
    public String Photo;
    /**
     * Role flags are ints rather than booleans, so Gson expects JSON numbers here, and true or
     * false would fail to parse.
     */
    @SerializedName("IsStudent")
    public int IsStudent;
    @SerializedName("IsTeacher")
    public int IsTeacher;
    @SerializedName("IsEmployee")
    public int IsEmployee;
    @SerializedName("IsParent")
    public int IsParent;
    @SerializedName("ClassAr")
    public String ClassAr;
    @SerializedName("ClassEn")
    public String ClassEn;

    /**
     * getName uses NameAr and NameEn, while getFullName uses the separate StudentArabicName and
     * StudentEnglishName pair; each returns null if the chosen field is absent.
     */
    public String getName() {
        return App.settings.culture.equals("ar") ? NameAr : NameEn;
    }

    public String getGrade() {
        return App.settings.culture.equals("ar") ? ClassAr : ClassEn;
    }

    /**
     * Photo is appended as-is to the uploads root, so a null Photo becomes the text "null".
     */
    public String getImage() {
        return App.uploadsRootURL + Photo;
    }

    public String getFullName() {
        return App.settings.culture.equals("ar") ? StudentArabicName : StudentEnglishName;
    }

    @Override
    public String toString() {
        // The output is meant for reading, not parsing. UserId is written unquoted, the name
        // values carry a trailing space inside their quotes, and null fields appear as the quoted
        // text null.
        return " {\n" +
                "            \"ParentId\": \"" + ParentId + "\",\n" +
                "            \"StudentId\": \"" + StudentId + "\",\n" +
                "            \"UserGuid\": \"" + UserGuid + "\",\n" +
                "            \"UserId\": " + UserId + ",\n" +
                "            \"UserName\": \"" + UserName + "\",\n" +
                "            \"SchoolId\": \"" + SchoolId + "\",\n" +
                "            \"NameAr\": \"" + NameAr + " \",\n" +
                "            \"NameEn\": \"" + NameEn + " \",\n" +
                "            \"Name2\": \"" + Name2 + " \",\n" +
                "            \"Sequence\": " + Sequence + ",\n" +
                "            \"StudentArabicName\": \"" + StudentArabicName + " \",\n" +
                "            \"StudentEnglishName\": \"" + StudentEnglishName + " \",\n" +
                "            \"Photo\": \"" + Photo + "\",\n" +
                "            \"IsStudent\": " + IsStudent + ",\n" +
                "            \"IsTeacher\": " + IsTeacher + ",\n" +
                "            \"IsEmployee\": " + IsEmployee + ",\n" +
                "            \"IsParent\": " + IsParent + ",\n" +
                "            \"ClassAr\": \"" + ClassAr + "\",\n" +
                "            \"ClassEn\": \"" + ClassEn + "\"\n" +
                "        }";
    }
}
