package com.dravorio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of UnreadNotification: {"d":N}, the number of the child's unread notifications.
 */
public class NotificationCount {

    @SerializedName("d")
    @Expose
    private int d;

    public int getCount() {
        return d;
    }
}
