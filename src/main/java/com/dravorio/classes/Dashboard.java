/*
 * Gson model of the dashboard reply, grouping the Evaluation, NextDashboard and News lists; each
 * list is left null when its key is absent.
 */
package com.dravorio.classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Dashboard implements Serializable {

    @SerializedName("Evaluation")
    @Expose
    public List<DashEvauation> Evaluation;

    @SerializedName("NextDashboard")
    @Expose
    public List<NextDash> NextDashboard;

    @SerializedName("News")
    @Expose
    public List<News> News;
}
