/*
 * Gson maps all eight fields from the reply's snake_case keys, and the constructor lets code build
 * the same record directly. Only couponCode and percentOff can be read back.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/** A coupon the server accepted for one item: its code and percent off. */
public class DiscountModel {

    @SerializedName("id")
    private String id;
    @SerializedName("coupon_code")
    private String couponCode;
    @SerializedName("percent_off")
    private String percentOff;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("item_type")
    private String itemType;
    @SerializedName("item_id")
    private String itemId;
    @SerializedName("status")
    private String status;
    @SerializedName("usage_limit")
    private String usageLimit;

    /**
     * The constructor stores each argument as given, with no checks. All eight parameters are
     * Strings, so swapping two of them still compiles.
     */
    public DiscountModel(String id, String couponCode, String percentOff, String userId, String itemType, String itemId, String status, String usageLimit) {
        this.id = id;
        this.couponCode = couponCode;
        this.percentOff = percentOff;
        this.userId = userId;
        this.itemType = itemType;
        this.itemId = itemId;
        this.status = status;
        this.usageLimit = usageLimit;
    }

    public String getCouponCode() {
        return couponCode;
    }

    /**
     * The percentage stays a String, so it must be parsed before a price can be reduced. For
     * example, "20" on a price of 500 gives 400.
     */
    public String getPercentOff() {
        return percentOff;
    }
}
