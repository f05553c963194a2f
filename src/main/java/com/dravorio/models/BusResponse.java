/*
 * Gson model for one bus-tracking record: a status flag, an id, coordinates, speeds and trip
 * fields, each bound to a JSON key by @SerializedName. Coordinates arrive twice, as Doubles under
 * "latMap"/"lngMap" and as strings under "Lat"/"Long", and speed arrives twice, under "busSpeed"
 * and "Speed". Getters and setters only read and write the fields.
 */
package com.dravorio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusResponse {
    /**
     * The JSON key "Status" maps to the field isStatus, which is read through isStatus() and
     * written through setStatus().
     */
    @SerializedName("Status")
    private boolean isStatus;
    @SerializedName("id")
    private Long id;
    /**
     * Boxed Doubles stay null when the key is missing, while the int speed fields fall back to 0.
     */
    @SerializedName("latMap")
    private Double latMap;
    @SerializedName("lngMap")
    private Double lngMap;
    @SerializedName("busSpeed")
    private int busSpeed;
    @SerializedName("tripId")
    private String tripId;
    @SerializedName("tripStatus")
    private String tripStatus;
    /**
     * Same position as latMap/lngMap but kept as text, so any numeric use needs parsing.
     */
    @SerializedName("Lat")
    private String lat;
    @SerializedName("Long")
    private String lng;
    @Expose
    @SerializedName("tripIsStarted")
    private Boolean tripIsStarted;
    @SerializedName("Speed")
    private int Speed;

    public BusResponse() {
    }

    /**
     * Argument order differs from field order: speed comes before tripIsStarted, so positional
     * calls must follow this signature, not the declarations.
     */
    public BusResponse(boolean isStatus, Long id, Double latMap, Double lngMap, int busSpeed, String tripId, String tripStatus, String lat, String lng, int speed, Boolean tripIsStarted) {
        this.isStatus = isStatus;
        this.id = id;
        this.latMap = latMap;
        this.lngMap = lngMap;
        this.busSpeed = busSpeed;
        this.tripId = tripId;
        this.tripStatus = tripStatus;
        this.lat = lat;
        this.lng = lng;
        this.tripIsStarted = tripIsStarted;
        this.Speed = speed;
    }

    @Override
    public String toString() {
        return "BusResponse{" +
                "isStatus=" + isStatus +
                ", id='" + id + '\'' +
                ", latMap='" + latMap + '\'' +
                ", lngMap='" + lngMap + '\'' +
                ", busSpeed='" + busSpeed + '\'' +
                ", tripId='" + tripId + '\'' +
                ", tripStatus='" + tripStatus + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", Speed=" + Speed +
                '\'' +
                ", tripIsStarted=" + tripIsStarted +
                '}';
    }

    /**
     * Boxed Boolean, so this returns null when "tripIsStarted" was absent; unboxing it directly
     * would throw.
     */
    public Boolean getTripIsStarted() {
        return tripIsStarted;
    }

    public void setTripIsStarted(Boolean tripIsStarted) {
        this.tripIsStarted = tripIsStarted;
    }

    public boolean isStatus() {
        return isStatus;
    }

    public void setStatus(boolean status) {
        isStatus = status;
    }

    public Double getLatMap() {
        return latMap;
    }

    public void setLatMap(Double latMap) {
        this.latMap = latMap;
    }

    public Double getLngMap() {
        return lngMap;
    }

    public void setLngMap(Double lngMap) {
        this.lngMap = lngMap;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public int getSpeed() {
        return Speed;
    }

    public void setSpeed(int speed) {
        this.Speed = speed;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getBusSpeed() {
        return busSpeed;
    }

    public void setBusSpeed(int busSpeed) {
        this.busSpeed = busSpeed;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getTripStatus() {
        return tripStatus;
    }

    public void setTripStatus(String tripStatus) {
        this.tripStatus = tripStatus;
    }
}
