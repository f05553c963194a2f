/*
 * Gson-mapped record for one event as it arrives in JSON. Each @SerializedName gives the exact
 * JSON key a field reads and writes, so renaming a Java field is harmless but changing an
 * annotation string changes the wire format. @Expose is on every field, which matters when Gson is
 * set to handle only exposed fields. Apart from the image getter, every accessor passes its value
 * through unchanged.
 */
package com.dravorio.classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dravorio.App;

import java.io.Serializable;

public class Event implements Serializable {

    @SerializedName("EventsId")
    @Expose
    private String EventsId;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("PostDate")
    @Expose
    private String postDate;
    @SerializedName("EventsImg")
    @Expose
    private String eventsImg;
    /**
     * Declared as Object, so Gson fills it with whatever JSON type arrives, such as a Double for a
     * number, a String, or a map for a nested object. Callers must check the type before casting.
     */
    @SerializedName("Value")
    @Expose
    private Object value;
    /**
     * Boxed Boolean and Integer fields stay null when the JSON leaves out the key, so unboxing
     * them without a check throws NullPointerException.
     */
    @SerializedName("IsClosed")
    @Expose
    private Boolean isClosed;
    @SerializedName("Details")
    @Expose
    private String details;
    @SerializedName("AvaiableCount")
    @Expose
    private Integer avaiableCount;
    @SerializedName("EventCount")
    @Expose
    private Integer eventCount;
    @SerializedName("AvaibleFrom")
    @Expose
    private String avaibleFrom;
    @SerializedName("AvaibleTo")
    @Expose
    private String avaibleTo;

    public String getEventsId() {
        return EventsId;
    }

    public void setEventsId(String eventsId) {
        EventsId = eventsId;
    }

    /**
     * Builds a full URL by putting App.uploadsRootURL in front of the stored name, with no
     * separator added. When no name was set it points at default_news.jpg under the same root, so
     * the result is never null.
     */
    public String getEventsImg() {
        if (eventsImg != null)
            return App.uploadsRootURL + eventsImg;
        return App.uploadsRootURL + "default_news.jpg";
    }

    public void setEventsImg(String eventsImg) {
        this.eventsImg = eventsImg;
    }

    public String getPostDate() {
        return postDate;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public Integer getAvaiableCount() {
        return avaiableCount;
    }

    public void setAvaiableCount(Integer avaiableCount) {
        this.avaiableCount = avaiableCount;
    }

    public Boolean getIsClosed() {
        return isClosed;
    }

    public void setIsClosed(Boolean isClosed) {
        this.isClosed = isClosed;
    }

    public Integer getEventCount() {
        return eventCount;
    }

    public void setEventCount(Integer eventCount) {
        this.eventCount = eventCount;
    }

    public String getAvaibleFrom() {
        return avaibleFrom;
    }

    public void setAvaibleFrom(String avaibleFrom) {
        this.avaibleFrom = avaibleFrom;
    }

    public String getAvaibleTo() {
        return avaibleTo;
    }

    public void setAvaibleTo(String avaibleTo) {
        this.avaibleTo = avaibleTo;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
