/*
 * Gson envelope that accepts two key styles at once: lowercase "ok"/"d" and capitalised
 * "Ok"/"Data". Gson fills whichever pair the body contains and leaves the other at false/null.
 * getData() returns only the "d" list, and getBooksData() only the "Data" list.
 */
package com.dravorio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SmallCapsResult<T> {

    @SerializedName("ok")
    @Expose
    private boolean ok;
    @SerializedName("d")
    @Expose
    private List<T> d = null;
    /**
     * The capitalised pair is exposed as isBookOk/getBooksData. isOk() never reflects "Ok", so
     * callers must check the accessor pair matching the body.
     */
    @SerializedName("Ok")
    @Expose
    private boolean isBookOk;
    @SerializedName("Data")
    @Expose
    private List<T> booksData = null;
    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public List<T> getData() {
        return d;
    }

    public void setData(List<T> d) {
        this.d = d;
    }

    public List<T> getBooksData() {
        return booksData;
    }

    public void setBooksData(List<T> booksData) {
        this.booksData = booksData;
    }

    public boolean isBookOk() {
        return isBookOk;
    }

    public void setBookOk(boolean bookOk) {
        isBookOk = bookOk;
    }
}
