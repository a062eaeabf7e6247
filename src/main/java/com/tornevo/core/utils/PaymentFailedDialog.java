/*
 * Shows the payment-failed layout as a plain dialog whose close button dismisses it.
 */
package com.tornevo.core.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.tornevo.core.R;
import com.tornevo.core.listener.PaymentListener;

/** Tells the user that the payment failed; its button closes it. */
public class PaymentFailedDialog extends Dialog {

    public PaymentFailedDialog(Context context, PaymentListener paymentListener) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain close_failed_dialog, or findViewById returns null and setting
        // the click listener throws.
        setContentView(R.layout.dialog_payment_failed);
        findViewById(R.id.close_failed_dialog).setOnClickListener(v -> dismiss());
    }
}
