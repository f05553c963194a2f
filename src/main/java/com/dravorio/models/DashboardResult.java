/*
 * Gson model for the dashboard response: an "Ok" success flag plus a single Dashboard object under
 * "Data", rather than a list.
 */
package com.dravorio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dravorio.classes.Dashboard;

import java.io.Serializable;

public class DashboardResult implements Serializable {
    @SerializedName("Ok")
    @Expose
    private boolean Ok;

    @SerializedName("Data")
    @Expose
    private Dashboard Data;

    public boolean isOk() {
        return Ok;
    }

    public void setOk(boolean ok) {
        Ok = ok;
    }

    public Dashboard getData() {
        return Data;
    }

    public void setData(Dashboard data) {
        Data = data;
    }

    /**
     * The only constructor takes both values, so code building one by hand must supply the flag
     * and the payload.
     */
    public DashboardResult(boolean ok, Dashboard data) {
        Ok = ok;
        Data = data;
    }
}
