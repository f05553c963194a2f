/*
 * Gson model for a response envelope whose JSON keys are capitalised: "Ok" carries the success
 * flag and "Data" a list of items of type T.
 */
package com.dravorio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BigCapsResult<T> {
    @SerializedName("Ok")
    @Expose
    private boolean Ok;
    /**
     * Stays null when the response has no "Data" key, so callers must null-check before iterating.
     */
    @SerializedName("Data")
    @Expose
    private List<T> Data = null;

    public boolean isOk() {
        return Ok;
    }

    public void setOk(boolean ok) {
        Ok = ok;
    }

    public List<T> getData() {
        return Data;
    }

    public void setData(List<T> data) {
        Data = data;
    }
}
