/*
 * Base for the view models that call the REST API. It supplies the Retrofit Api, the sign-in
 * headers, a mapping from error codes to a listener's error layouts, and a two-step purchase
 * start. pay records the purchase with the server first and moves on only if that succeeds. For
 * mode 0, createRazorPayOrder then asks for an order, stores its id in the app preferences under
 * RAZORPAY_ORDER_ID and runs the razorpay callback, which can read that id. Each failure along the
 * way ends in a toast, and no callback runs.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.google.gson.Gson;
import com.tornevo.core.R;
import com.tornevo.core.communication.PaymentResponse;
import com.tornevo.core.listener.CustomListener;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.RazorPayOrderModel;
import com.tornevo.core.retrofit.Api;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

public class CustomViewModel extends AndroidViewModel {

    private final LoginManager loginManager;

    public CustomViewModel(@NonNull Application application) {
        super(application);
        loginManager = new LoginManager(application);
    }

    public Api getApi() {
        return RetrofitClient.getInstance().getApi();
    }

    public LoginManager getLoginManager() {
        return loginManager;
    }

    /** The signed-in user's headers, read on each call. */
    public Map<String, String> getHeaders() {
        // A fresh map is built on every call, holding the User-ID and Authorization values.
        Map<String, String> headers = new HashMap<>();
        headers.put("User-ID", loginManager.getuserid());
        headers.put("Authorization", loginManager.gettoken());
        return headers;
    }

    /** 1001 offline, 404 nothing found, 500 failure, else the HTTP code. */
    public void handleError(CustomListener listener, int code) {
        Timber.e("handleError Code :%s", code);
        // 1001 is not an HTTP status; CourseViewModel's fetch passes it when the device is
        // offline.
        if (code == 1001) {
            listener.setLayoutForNoConnection();
        } else if (code == 404) {
            listener.setLayoutForApiError(getApplication().getString(R.string.no_result_found));
        } else if (code == 500) {
            listener.setLayoutForApiError(getApplication().getString(R.string.server_error));
        } else {
            // Example: 403 shows the server-error text followed by " (403)".
            listener.setLayoutForApiError(getApplication().getString(R.string.server_error) + " (" + code + ")");
        }
    }

    /** Records the purchase as initiated (payment id "0"), then pays: mode 0 creates a Razorpay order and runs razorpay, mode 1 runs paytm. */
    protected void pay(int itemId, int itemType, String price, int mode, Runnable razorpay, Runnable paytm) {
        // Offline, nothing is recorded and neither callback runs.
        if (!AppUtil.isNetworkAvailable(getApplication())) {
            Toast.makeText(getApplication(), R.string.no_connection, Toast.LENGTH_LONG).show();
            return;
        }
        // The user id is parsed as an int for this call but sent as a string to the order call.
        getApi().postPurchase(getHeaders(), Integer.parseInt(getLoginManager().getuserid()), itemId, "0", itemType, price).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                // A non-2xx answer stops here. A mode other than 0 or 1 records the purchase and
                // then runs neither callback.
                if (!response.isSuccessful()) {
                    Toast.makeText(getApplication(), R.string.transaction_initiation_failed, Toast.LENGTH_LONG).show();
                } else if (mode == 0) {
                    createRazorPayOrder(itemId, itemType, razorpay);
                } else if (mode == 1) {
                    paytm.run();
                }
            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                Toast.makeText(getApplication(), R.string.transaction_initiation_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void createRazorPayOrder(int itemId, int itemType, Runnable razorpay) {
        SharedPreferences preferences = AppUtil.getAppPreferences(getApplication());
        // The stored order id is blanked before the request, so after a failed request
        // RAZORPAY_ORDER_ID holds "" rather than the previous order's id.
        preferences.edit().putString("RAZORPAY_ORDER_ID", "").commit();
        // A coupon saved under DISCOUNT_MODEL is applied to the order; without one, the coupon
        // code sent is empty.
        DiscountModel discount = new Gson().fromJson(preferences.getString("DISCOUNT_MODEL", null), DiscountModel.class);
        getApi().createRazorPayOrderV2(getHeaders(), getLoginManager().getuserid(), itemId, itemType, discount != null ? discount.getCouponCode() : "")
                .enqueue(new Callback<RazorPayOrderModel>() {
                    @Override
                    public void onResponse(Call<RazorPayOrderModel> call, Response<RazorPayOrderModel> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            preferences.edit().putString("RAZORPAY_ORDER_ID", response.body().getOrderId()).commit();
                            razorpay.run();
                        } else {
                            Toast.makeText(getApplication(), R.string.transaction_initiation_failed, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<RazorPayOrderModel> call, Throwable t) {
                        // A transport failure shows the exception's own message rather than the
                        // fixed text.
                        Toast.makeText(getApplication(), t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }
}
