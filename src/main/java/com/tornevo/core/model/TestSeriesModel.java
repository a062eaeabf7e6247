/*
 * Shared by test-series replies and search results. Every field is a string, so callers parse
 * price and totalTests and compare isPaid as text; absent keys stay null.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/** A test series; is_paid is "1" once the signed-in user has bought it. */
public class TestSeriesModel {

    /**
     * Api.getTestSeriesById takes this id as an int, so it must be parsed first.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("price")
    private String price;
    @SerializedName("total_tests")
    private String totalTests;
    @SerializedName("is_paid")
    private String isPaid;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getTotalTests() {
        return totalTests;
    }

    public String getIsPaid() {
        return isPaid;
    }
}
