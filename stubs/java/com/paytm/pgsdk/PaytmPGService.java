package com.paytm.pgsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the Paytm pgsdk's payment service (not served by any registry), a billing service
 * that can't be had here: it takes no money. Each transaction answers TXN_FAILURE through the
 * callback, unless a test's own call to {@link #succeedNextPayment()} has made the next one answer
 * TXN_SUCCESS with a new transaction id.
 */
public class PaytmPGService {

    private static boolean nextSucceeds;
    private PaytmOrder order;

    /** For tests only: the next transaction started succeeds. */
    public static void succeedNextPayment() {
        nextSucceeds = true;
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, Object certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Activity activity, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG, PaytmPaymentTransactionCallback callback) {
        Bundle response = new Bundle();
        response.putString("ORDERID", order.params.get("ORDER_ID"));
        response.putString("TXNAMOUNT", order.params.get("TXN_AMOUNT"));
        response.putString("STATUS", nextSucceeds ? "TXN_SUCCESS" : "TXN_FAILURE");
        if (nextSucceeds) {
            response.putString("TXNID", UUID.randomUUID().toString().replace("-", "").substring(0, 20));
        }
        nextSucceeds = false;
        new Handler(Looper.getMainLooper()).post(() -> callback.onTransactionResponse(response));
    }
}
