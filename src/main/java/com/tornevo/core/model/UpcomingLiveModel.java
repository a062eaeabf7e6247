/*
 * Groups two lists of LiveMyCourseModel that Gson reads, one from the key upcoming and one from
 * live. Both start null and stay null when their key is missing, so check each for null before
 * iterating. The constructor and setters store the lists they are given.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpcomingLiveModel {

    @SerializedName("upcoming")
    @Expose
    private List<LiveMyCourseModel> upcoming = null;
    @SerializedName("live")
    @Expose
    private List<LiveMyCourseModel> live = null;

    public UpcomingLiveModel() {
    }

    public UpcomingLiveModel(List<LiveMyCourseModel> upcoming, List<LiveMyCourseModel> live) {
        this.upcoming = upcoming;
        this.live = live;
    }

    public List<LiveMyCourseModel> getUpcoming() {
        return upcoming;
    }

    public void setUpcoming(List<LiveMyCourseModel> upcoming) {
        this.upcoming = upcoming;
    }

    public List<LiveMyCourseModel> getLive() {
        return live;
    }

    public void setLive(List<LiveMyCourseModel> live) {
        this.live = live;
    }
}
