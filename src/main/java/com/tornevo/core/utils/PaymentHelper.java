/*
 * Runs a Razorpay checkout for one item and reports the outcome to the backend through Retrofit.
 * startPayment stores the item ID and type and opens checkout. The success callback then posts the
 * purchase with those fields, the gateway payment ID and the constructor's amount string. A
 * gateway error, a failed purchase call or a non-2xx purchase response all go through insertLead,
 * which shows a failure dialog and records a lead with a fixed reason. The user ID and token
 * headers are read once in the constructor, and startPayment must run before the callbacks so that
 * the item fields are set.
 */
package com.tornevo.core.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.tornevo.core.R;
import com.tornevo.core.communication.PaymentResponse;
import com.tornevo.core.listener.PaymentListener;
import com.tornevo.core.retrofit.RetrofitClient;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class PaymentHelper implements PaymentResultListener, PaymentListener {

    private static final String TAG = PaymentHelper.class.getSimpleName();

    private PaymentFailedDialog failedDialog;

    /**
     * Built once in the constructor and reused by every request, so a token that changes later is
     * not picked up.
     */
    private Map<String, String> headers;
    private LoginManager loginManager;

    /**
     * Sent as the purchase amount; it is independent of the pamount given to startPayment, which
     * only goes to checkout.
     */
    private String amount;
    private int itemId;
    private int itemType;
    private int purchaseAmount;
    private String purchaseTitle;

    private Context context;

    public PaymentHelper(Context context, String amount) {
        this.loginManager = LoginManager.getInstance();
        this.context = context;
        this.amount = amount;

        headers = new HashMap<>();
        headers.put("User-ID", loginManager.getuserid());
        headers.put("Authorization", loginManager.gettoken());
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        // Integer.parseInt throws NumberFormatException here if the stored user ID is not numeric,
        // before any request is made.
        RetrofitClient.getInstance().getApi().postPurchase(headers, Integer.parseInt(loginManager.getuserid()), itemId, razorpayPaymentID, itemType, amount)
                .enqueue(new Callback<PaymentResponse>() {
                    @Override
                    public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                        // Only the HTTP status decides success; the response body is not
                        // inspected.
                        if (response.isSuccessful()) {
                            Toast.makeText(context, "Transaction Successful", Toast.LENGTH_LONG).show();
                        } else {
                            insertLead("Purchase Table not Updated");
                        }
                    }

                    @Override
                    public void onFailure(Call<PaymentResponse> call, Throwable t) {
                        Toast.makeText(context, "Transaction Failed", Toast.LENGTH_LONG).show();
                        insertLead("Purchase API Call Failed");
                    }
                });
    }

    /**
     * Shows the dialog first, then sends the lead with the user ID as a string, unlike the parsed
     * int used for the purchase.
     */
    public void insertLead(String reason) {
        showTransactionFailedDialog();
        RetrofitClient.getInstance().getApi().insertLeads(headers, loginManager.getuserid(), itemId, itemType, reason)
                .enqueue(new Callback<PaymentResponse>() {
                    @Override
                    public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                        response.isSuccessful();
                    }

                    @Override
                    public void onFailure(Call<PaymentResponse> call, Throwable t) {
                        Toast.makeText(context, t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void onPaymentError(int code, String response) {
        Toast.makeText(context, "Transaction Failed", Toast.LENGTH_LONG).show();
        insertLead("Payment Gateway Error");
    }

    /**
     * itemId and itemType stay in fields for the later callbacks; a null pamount throws
     * NullPointerException when it is unboxed into purchaseAmount.
     */
    public void startPayment(int itemId, int itemType, String title, Integer pamount, Activity activity) {
        this.itemId = itemId;
        this.itemType = itemType;

        final Checkout co = new Checkout();
        co.setImage(R.drawable.app_logo);

        // A JSONException while filling notes is only printed, so checkout still opens with
        // whatever keys were added before it.
        final JSONObject notes = new JSONObject();
        try {
            notes.put("base_url", "http://payments-api.example/");
            notes.put("user_id", loginManager.getuserid());
            notes.put("item_type", itemType);
            notes.put("item_id", itemId);
            notes.put("amount", pamount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        purchaseTitle = "Buying a Course : " + title;
        purchaseAmount = pamount;

        try {
            JSONObject options = new JSONObject();
            options.put("name", "Sample Learning");
            options.put("description", purchaseTitle);
            options.put("currency", "INR");
            options.put("amount", purchaseAmount);
            options.put("prefill.email", loginManager.getEmailid());
            options.put("prefill.contact", loginManager.getnumber());
            options.put("payment_capture", 1);
            options.put("notes", notes);

            // Any exception from building the options or opening checkout is only logged; no lead
            // or dialog follows.
            co.open(activity, options);
            Timber.e(options.toString());
        } catch (Exception e) {
            Timber.e("Error in starting Razorpay Checkout", e);
        }
    }

    @Override
    public void showTransactionFailedDialog() {
        failedDialog = new PaymentFailedDialog(context, null);
        failedDialog.setCancelable(false);
        failedDialog.setCanceledOnTouchOutside(false);
        new Handler().postDelayed(() -> failedDialog.show(), 200);
    }

    /**
     * The remaining PaymentListener callbacks have empty bodies here.
     */
    @Override
    public void hideDialog() {

    }

    @Override
    public void showDialog() {

    }

    @Override
    public void setPurchaseId(int purchaseId) {

    }
}
