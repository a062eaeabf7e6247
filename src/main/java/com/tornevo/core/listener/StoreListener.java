package com.tornevo.core.listener;

import android.app.Activity;

import com.tornevo.core.model.ProductDataItem;

import java.util.List;

/** The book store screen: its book lists, the checkout and the payment. */
public interface StoreListener extends CustomListener {

    void setProducts(List<ProductDataItem> products);

    void loadingData(boolean loading);

    /** The order is placed (or the product asked for is gone): the store closes. */
    void kill();

    /** The delivery pin code is served: check the form and open the payment sheet. */
    void validateAndCheckout();

    /** Razorpay: the order is stored; opens the gateway for this item and price (rupees). */
    void startPayment(int itemId, int itemType, String desc, String amount, Activity activity);

    void startPayTMTransaction(int itemId, String amount, int mode);
}
