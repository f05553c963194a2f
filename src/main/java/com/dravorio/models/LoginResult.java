/*
 * Gson model for the login response: an "ok" success flag, a session "token" string and the list
 * of Child records under the key "d".
 */
package com.dravorio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dravorio.classes.Child;

import java.util.List;

public class LoginResult {

    @SerializedName("ok")
    @Expose
    private boolean ok;
    @SerializedName("token")
    @Expose
    private String token;
    /**
     * The list is read and written through getChildren/setChildren rather than accessors named
     * after the field. It stays null if the response lacks "d".
     */
    @SerializedName("d")
    @Expose
    private List<Child> d = null;

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<Child> getChildren() {
        return d;
    }

    public void setChildren(List<Child> d) {
        this.d = d;
    }

    public LoginResult(boolean ok, String token, List<Child> d) {
        this.ok = ok;
        this.token = token;
        this.d = d;
    }
}
