/*
 * Fetches the combo offers, caches them in app preferences, and starts the purchase of a combo
 * through one of two payment routes. Cached values live in shared preferences under fixed keys:
 * COMBO_LIST and COMBO_COUNT from fetchCombos, SELECTED_COMBO from setSelectedCombo,
 * RAZORPAY_ORDER_ID from createRazorPayApi, and DISCOUNT_MODEL, which is only read here. A
 * purchase runs in a fixed order: callPaymentApi registers it with the server, and only when that
 * succeeds does it create a RazorPay order or hand over to startPayTMTransaction. Each payment
 * method comes in two overloads that differ only in the listener type they report to.
 */
package com.tornevo.core.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;

import com.tornevo.core.R;
import com.tornevo.core.communication.PaymentResponse;
import com.tornevo.core.listener.ComboListener;
import com.tornevo.core.listener.CourseListener;
import com.tornevo.core.listener.GoogleDriveCourseListener;
import com.tornevo.core.model.ComboModel;
import com.tornevo.core.model.ComboResponseModel;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.RazorPayOrderModel;
import com.tornevo.core.retrofit.Api;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ComboViewModel extends AndroidViewModel {
    private static final String TAG = ComboViewModel.class.getSimpleName();

    private Api api;
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;
    private LoginManager loginManager;
    /**
     * Built once in the constructor from the login manager's user id and token; the values read
     * then are reused by every payment request for the life of this instance.
     */
    private Map<String, String> headers;

    /**
     * Scratch field for Gson's generic type. Each reader assigns it just before use, so no value
     * carries over between calls.
     */
    Type type;

    public ComboViewModel(Application application) {
        super(application);

        this.api = RetrofitClient.getInstance().getApi();
        this.sharedpreferences = AppUtil.getAppPreferences(getApplication());
        // One editor is shared by all writes, and each write path ends with commit, which saves
        // synchronously so a later read sees the new value.
        this.editor = sharedpreferences.edit();
        this.loginManager = new LoginManager(getApplication());

        headers = new HashMap<>();
        headers.put("User-ID", loginManager.getuserid());
        headers.put("Authorization", loginManager.gettoken());


    }

    public void fetchCombos(ComboListener comboListener) {

        if (AppUtil.isNetworkAvailable(getApplication())) {

            // Passes the token first and the user id in both the second and fourth positions, with
            // 0 between them.
            api.getCombos(loginManager.gettoken(),
                    loginManager.getuserid(),
                    0,
                    loginManager.getuserid())
                    .enqueue(new Callback<ComboResponseModel>() {
                        @Override
                        public void onResponse(Call<ComboResponseModel> call, Response<ComboResponseModel> response) {

                            if (response.isSuccessful() && response.code() < 300 && response.body() != null) {

                                // The list is stored as JSON so getCombo can rebuild it later
                                // without a network call; the total is stored as the string the
                                // server returned.
                                editor.putString("COMBO_LIST", new Gson().toJson(response.body().getComboModelArrayList()));
                                editor.putString("COMBO_COUNT", response.body().getTotal());
                                editor.commit();

                                // The listener is optional; if it is null the response is still
                                // cached. A reply outside 2xx, or one with no body, leaves the
                                // cache unchanged and notifies nobody.
                                if (comboListener != null)
                                    comboListener.setCombos(response.body().getComboModelArrayList());

                            }
                        }

                        @Override
                        public void onFailure(Call<ComboResponseModel> call, Throwable t) {
                            // Shows the same no-connection layout as the offline branch, but the
                            // toast uses the server-error text instead of the no-connection text.
                            Timber.e("fetchCombos Failure : " + t.toString());
                            if (comboListener != null) comboListener.setLayoutForNoConnection();
                            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                        }
                    });

        } else {

            Timber.e("fetchCombos No Network");

            if (comboListener != null) comboListener.setLayoutForNoConnection();
            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }

    }

    public List<ComboModel> getCombo() {
        type = new TypeToken<List<ComboModel>>() {
        }.getType();
        // When nothing usable has been cached, Gson yields null, which is replaced by an empty
        // list so callers never receive null.
        List<ComboModel> comboModelList = new Gson().fromJson(sharedpreferences.getString("COMBO_LIST", ""), type);
        return comboModelList == null ? new ArrayList<>() : comboModelList;
    }

    public void setSelectedCombo(ComboModel comboModel) {
        // Stored as JSON under SELECTED_COMBO; no method in this class reads it back.
        editor.putString("SELECTED_COMBO", new Gson().toJson(comboModel));
        editor.commit();
    }

    public DiscountModel getDiscount() {
        type = new TypeToken<DiscountModel>() {
        }.getType();
        // Returns null when no discount has been cached, because the stored value defaults to
        // null.
        return new Gson().fromJson(sharedpreferences.getString("DISCOUNT_MODEL", null), type);
    }


    public boolean isComboPresent() {
        return false;
    }

    public void createRazorPayApi(CourseListener courseListener, int id, String title, Activity activity) {
        // Clears the previous order id before the request, so an order that fails leaves no
        // earlier id under RAZORPAY_ORDER_ID.
        editor.putString("RAZORPAY_ORDER_ID", "");
        editor.commit();

        // Sends category 4 for combos. The coupon code comes from the cached discount, or an empty
        // string when none is cached. getDiscount runs twice here and deserialises the stored JSON
        // each time.
        api.createRazorPayOrderV2(headers, loginManager.getuserid(), id, 4, getDiscount() != null ? getDiscount().getCouponCode() : "").enqueue(new Callback<RazorPayOrderModel>() {
            @Override
            public void onResponse(Call<RazorPayOrderModel> call, Response<RazorPayOrderModel> response) {

                Timber.e("createRazorPayOrder onResponse " + response.code());

                if (response.isSuccessful()) {
                    Timber.e("Body : " + response.body().toString());

                    // The order id is committed before startPayment, so it is already in
                    // preferences when the payment step begins.
                    editor.putString("RAZORPAY_ORDER_ID", response.body().getOrderId());
                    editor.commit();

                    // Reports the combo as category 4 with the label "Combo". A response outside
                    // 2xx skips this and shows nothing.
                    courseListener.startPayment(id, 4, "Combo", title, activity);

                }
            }

            @Override
            public void onFailure(Call<RazorPayOrderModel> call, Throwable t) {
                Timber.e("createRazorPayOrder onFailure " + t.getMessage());
                // On a transport failure, the exception's message is shown as a toast.
                Toast.makeText(getApplication(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Follows the same flow as the CourseListener overload but reports to a
     * GoogleDriveCourseListener.
     */
    public void createRazorPayApi(GoogleDriveCourseListener courseListener, int id, String title, Activity activity) {
        editor.putString("RAZORPAY_ORDER_ID", "");
        editor.commit();

        api.createRazorPayOrderV2(headers, loginManager.getuserid(), id, 4, getDiscount() != null ? getDiscount().getCouponCode() : "").enqueue(new Callback<RazorPayOrderModel>() {
            @Override
            public void onResponse(Call<RazorPayOrderModel> call, Response<RazorPayOrderModel> response) {

                Timber.e("createRazorPayOrder onResponse " + response.code());

                if (response.isSuccessful()) {
                    Timber.e("Body : " + response.body().toString());

                    editor.putString("RAZORPAY_ORDER_ID", response.body().getOrderId());
                    editor.commit();

                    courseListener.startPayment(id, 4, "Combo", title, activity);

                }
            }

            @Override
            public void onFailure(Call<RazorPayOrderModel> call, Throwable t) {
                Timber.e("createRazorPayOrder onFailure " + t.getMessage());
                Toast.makeText(getApplication(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Registers the purchase with the server first; the chosen payment route starts only after a
     * successful reply. paymentMode 0 creates a RazorPay order, 1 starts a PayTM transaction, and
     * any other value shows only the toast. While offline, nothing is sent and no message is
     * shown.
     */
    public void callPaymentApi(CourseListener courseListener, int id, String title, Activity activity, int paymentMode) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            api.postPurchase(headers,
                    Integer.parseInt(loginManager.getuserid()),
                    id,
                    "0",
                    4, //categorytype
                    title)
                    .enqueue(new Callback<PaymentResponse>() {
                        @Override
                        public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                            if (response.isSuccessful()) {
                                Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.transaction_initiated), Toast.LENGTH_LONG).show();
                                if (paymentMode == 0) {
                                    createRazorPayApi(courseListener, id, title, activity);
                                } else if (paymentMode == 1) {
                                    // Passes 1 as the third argument, the same value paymentMode
                                    // has in this branch.
                                    courseListener.startPayTMTransaction(id, title, 1);
                                }

                            } else {
                                Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.transaction_initiation_failed), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<PaymentResponse> call, Throwable t) {
                            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.transaction_initiation_failed), Toast.LENGTH_LONG).show();
                            Timber.e("onFailure : " + "callPaymentApi");
                        }
                    });
        }
    }

    /**
     * Mirrors the CourseListener overload step for step but reports to a
     * GoogleDriveCourseListener.
     */
    public void callPaymentApi(GoogleDriveCourseListener courseListener, int id, String title, Activity activity, int paymentMode) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            api.postPurchase(headers,
                    Integer.parseInt(loginManager.getuserid()),
                    id,
                    "0",
                    4, //categorytype
                    title)
                    .enqueue(new Callback<PaymentResponse>() {
                        @Override
                        public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                            if (response.isSuccessful()) {
                                Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.transaction_initiated), Toast.LENGTH_LONG).show();
                                if (paymentMode == 0) {
                                    createRazorPayApi(courseListener, id, title, activity);
                                } else if (paymentMode == 1) {
                                    courseListener.startPayTMTransaction(id, title, 1);
                                }

                            } else {
                                Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.transaction_initiation_failed), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<PaymentResponse> call, Throwable t) {
                            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.transaction_initiation_failed), Toast.LENGTH_LONG).show();
                            Timber.e("onFailure : " + "callPaymentApi");
                        }
                    });
        }
    }
}
