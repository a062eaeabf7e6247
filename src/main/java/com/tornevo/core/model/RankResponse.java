package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/** The rank of a score among the test's attempts (1 = best). */
public class RankResponse {

    @SerializedName("data")
    private int data;

    public int getData() {
        return data;
    }
}
