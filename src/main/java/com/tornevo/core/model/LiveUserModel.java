package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/** One live-chat comment as stored under a class's comments; timestamp is the write time once stored. */
public class LiveUserModel {

    @SerializedName("userId")
    private String userId;
    @SerializedName("name")
    private String name;
    @SerializedName("comment")
    private String comment;
    @SerializedName("isBlocked")
    private String isBlocked;
    @SerializedName("time")
    private String time;
    @SerializedName("timestamp")
    private Object timestamp;

    public LiveUserModel(String userId, String name, String comment, String isBlocked, String time, Object timestamp) {
        this.userId = userId;
        this.name = name;
        this.comment = comment;
        this.isBlocked = isBlocked;
        this.time = time;
        this.timestamp = timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public String getTime() {
        return time;
    }

    /** The stored write time (0 before the comment is stored). */
    public long getTimestamp() {
        return timestamp instanceof Number ? ((Number) timestamp).longValue() : 0;
    }
}
