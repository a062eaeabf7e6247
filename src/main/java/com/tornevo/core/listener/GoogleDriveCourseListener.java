package com.tornevo.core.listener;

import android.app.Activity;

/** A screen that lists Drive courses, opens their details and takes payments for them. */
public interface GoogleDriveCourseListener {

    void moveToCourseDetailFragment();

    /** Razorpay: the order is stored; opens the gateway for this item and price (rupees). */
    void startPayment(int itemId, int itemType, String title, String price, Activity activity);

    /** Paytm; mode 0 records an item, 1 a combo. */
    void startPayTMTransaction(int itemId, String price, int mode);
}
