package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/** A gateway payment not yet accepted by the server, kept as LAST_PURCHASE_MODEL until it is. */
public class PurchaseModel {

    @SerializedName("user_id")
    private int userId;
    @SerializedName("item_id")
    private int itemId;
    @SerializedName("payment_id")
    private String paymentId;
    @SerializedName("item_type")
    private int itemType;
    @SerializedName("amount")
    private String amount;

    public PurchaseModel(int userId, int itemId, String paymentId, int itemType, String amount) {
        this.userId = userId;
        this.itemId = itemId;
        this.paymentId = paymentId;
        this.itemType = itemType;
        this.amount = amount;
    }
}
