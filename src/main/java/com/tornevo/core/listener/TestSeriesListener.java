package com.tornevo.core.listener;

/** A screen that opens test series and takes payments for them. */
public interface TestSeriesListener {

    void moveToTestTitleFragment();

    void moveToTestSeriesFragment();

    /** Razorpay: the order is stored; opens the gateway for this item and price (rupees). */
    void startPayment(int itemId, int itemType, String title, String price);

    /** The Buy action: mode 0 pays with Razorpay, 1 with Paytm. */
    void startTransaction(int itemId, int itemType, String title, String price, int mode);

    void startPayTMTransaction(int itemId, String amount);
}
