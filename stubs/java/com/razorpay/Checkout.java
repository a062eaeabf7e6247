package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for Razorpay's Checkout (com.razorpay:checkout), a billing service that can't be had
 * here: it takes no money. Each payment fails through the activity's
 * {@link PaymentResultListener#onPaymentError}, unless a test's own call to
 * {@link #succeedNextPayment()} has made the next one succeed with a new payment id.
 */
public class Checkout {

    private static boolean nextSucceeds;

    /** For tests only: the next payment opened succeeds. */
    public static void succeedNextPayment() {
        nextSucceeds = true;
    }

    /** The real SDK loads its payment page ahead of time; there is nothing to load here. */
    public static void preload(Context context) {
    }

    public void setImage(int image) {
    }

    /** Answers the activity, as the payment sheet does once it closes. */
    public void open(Activity activity, JSONObject options) {
        PaymentResultListener listener = (PaymentResultListener) activity;
        boolean paid = nextSucceeds;
        nextSucceeds = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paid) {
                listener.onPaymentSuccess("pay_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14));
            } else {
                listener.onPaymentError(0, "Payment not completed: " + options.optString("description"));
            }
        });
    }
}
