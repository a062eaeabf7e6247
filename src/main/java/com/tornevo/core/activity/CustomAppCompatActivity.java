package com.tornevo.core.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.razorpay.Checkout;
import com.tornevo.core.R;
import com.tornevo.core.utils.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/** The base of the app's screens: the please-wait dialog and the blocking check screen. */
public class CustomAppCompatActivity extends AppCompatActivity {

    private ProgressDialog pleaseWaitDialog;

    public void showPleaseWaitDialog() {
        if (pleaseWaitDialog == null) {
            pleaseWaitDialog = new ProgressDialog(this);
            pleaseWaitDialog.setMessage(getString(R.string.please_wait));
            pleaseWaitDialog.setCancelable(false);
        }
        if (!isFinishing()) {
            pleaseWaitDialog.show();
        }
    }

    public void dismissPleaseWaitDialog() {
        if (pleaseWaitDialog != null && pleaseWaitDialog.isShowing()) {
            pleaseWaitDialog.dismiss();
        }
    }

    /** Shows the blocking "exit" (type 0) or "update" (type 1) screen. */
    public void checkResult(String title, String message, int type) {
        startActivity(new Intent(this, CheckActivity.class)
                .putExtra("title", title)
                .putExtra("message", message)
                .putExtra("type", type));
    }

    /** The end of the user's session so far; the next start reports its length. */
    @Override
    protected void onStop() {
        super.onStop();
        AppUtil.getAppPreferences(this).edit().putString("USER_END_SESSION", String.valueOf(System.currentTimeMillis())).apply();
    }

    /** Screens that sign in with Facebook revoke and drop its session here. */
    public void logoutFromFacebook() {
    }

    /**
     * Opens Razorpay Checkout for the order the server created last (RAZORPAY_ORDER_ID); the
     * activity, a PaymentResultListener, receives the outcome.
     */
    public void startPayment(Activity activity, int itemId, int itemType, String title, double amountInPaise) {
        try {
            JSONObject options = new JSONObject()
                    .put("name", getString(R.string.app_name))
                    .put("description", title)
                    .put("order_id", AppUtil.getAppPreferences(activity).getString("RAZORPAY_ORDER_ID", ""))
                    .put("currency", "INR")
                    .put("amount", amountInPaise)
                    .put("notes", new JSONObject().put("item_id", itemId).put("item_type", itemType));
            new Checkout().open(activity, options);
        } catch (JSONException e) {
            Timber.e(e, "Error in starting Razorpay Checkout");
        }
    }
}
