package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A series' tests, and whether the signed-in user has bought the series ("1"). */
public class TestTitleResponseModel {

    @SerializedName("data")
    private List<TestTitleModel> data;
    @SerializedName("is_paid")
    private String isPaid;

    public List<TestTitleModel> getData() {
        return data;
    }

    public String getIsPaid() {
        return isPaid;
    }
}
