/*
 * Holds the values of one payment order. The merchant values and the amount come from the caller,
 * and the order id and customer id are generated once in the constructor. Every field is a final
 * string read through a getter, so each new instance stands for a new order with new ids.
 */
package com.tornevo.core.communication;

import java.util.UUID;

/** A Paytm order: the merchant's values, the amount, and a new order id and customer id. */
public class Paytm {

    private final String mId;
    private final String orderId;
    private final String custId;
    private final String channelId;
    private final String txnAmount;
    private final String website;
    private final String callBackUrl;
    private final String industryTypeId;

    public Paytm(String mId, String channelId, String txnAmount, String website, String callBackUrl, String industryTypeId) {
        this.mId = mId;
        // The order id is "ORDER" followed by the current millisecond clock value, so two
        // instances created in the same millisecond get the same order id.
        this.orderId = "ORDER" + System.currentTimeMillis();
        // A UUID string starts with 8 hex digits, so the customer id is "CUST" plus 8 random hex
        // characters. It differs on every instance and does not carry over between orders.
        this.custId = "CUST" + UUID.randomUUID().toString().substring(0, 8);
        this.channelId = channelId;
        this.txnAmount = txnAmount;
        this.website = website;
        this.callBackUrl = callBackUrl;
        this.industryTypeId = industryTypeId;
    }

    public String getmId() {
        return mId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCustId() {
        return custId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getTxnAmount() {
        return txnAmount;
    }

    public String getWebsite() {
        return website;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public String getIndustryTypeId() {
        return industryTypeId;
    }
}
