package com.tornevo.core.listener;

import com.tornevo.core.model.DiscountModel;

/** A screen where a coupon is applied: null is an invalid coupon. */
public interface PaymentDiscountListener {

    void showCouponMessage(DiscountModel discountModel);

    void showDialog();

    void dismissDialog();
}
