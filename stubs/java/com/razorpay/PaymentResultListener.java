package com.razorpay;

/**
 * Stand-in for Razorpay Checkout's result callback (com.razorpay:checkout): the activity that opens
 * the Checkout stand-in receives the payment's outcome here.
 */
public interface PaymentResultListener {

    void onPaymentSuccess(String razorpayPaymentID);

    void onPaymentError(int code, String response);
}
