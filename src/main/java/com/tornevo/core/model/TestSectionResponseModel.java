/*
 * Gson builds this from the Api.getTestSection reply; getData returns null when data is absent.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TestSectionResponseModel {

    @SerializedName("data")
    private List<TestSectionServerModel> data;

    public List<TestSectionServerModel> getData() {
        return data;
    }
}
