package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/** A combo of courses and series sold together (item type 4); is_paid is "1" once bought. */
public class ComboModel {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("price")
    private String price;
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

    public String getIsPaid() {
        return isPaid;
    }
}
