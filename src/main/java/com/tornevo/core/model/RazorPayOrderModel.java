package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/** The gateway order the server created for one purchase. */
public class RazorPayOrderModel {

    @SerializedName("order_id")
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    @Override
    public String toString() {
        return "RazorPayOrderModel{orderId='" + orderId + "'}";
    }
}
