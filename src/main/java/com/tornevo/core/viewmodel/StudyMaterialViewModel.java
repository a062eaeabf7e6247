/*
 * Starts purchases of test-series items and fetches study material lists. callPaymentApi records
 * the purchase and then, depending on the pay mode, either calls createRazorPayApi, which caches
 * the order id in preferences before calling startPayment, or hands off to startPayTMTransaction.
 * getSyllabus and getMockTestPdf send the same request built from the shared params map, and both
 * deliver through setSyllabus. Purchase data, the discount model and the order id are kept in
 * SharedPreferences under the same keys that StoreViewModel uses.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.tornevo.core.R;
import com.tornevo.core.communication.MaterialResponse;
import com.tornevo.core.communication.PaymentResponse;
import com.tornevo.core.listener.StudyMaterialListener;
import com.tornevo.core.listener.TestSeriesListener;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.PurchaseModel;
import com.tornevo.core.model.RazorPayOrderModel;
import com.tornevo.core.retrofit.Api;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class StudyMaterialViewModel extends AndroidViewModel {

    private static final String TAG = "StudyMaterialViewModel";

    private Api api;
    private Map<String, String> headers;
    /**
     * Reused by both material fetches; each call overwrites both keys, start and type, before
     * sending, so values from an earlier call never leak into a later one.
     */
    private Map<String, String> params;
    private LoginManager loginManager;
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;

    Type type;

    public StudyMaterialViewModel(@NonNull Application application) {
        super(application);
        this.api = RetrofitClient.getInstance().getApi();
        this.sharedpreferences = AppUtil.getAppPreferences(getApplication());
        this.editor = sharedpreferences.edit();
        this.loginManager = new LoginManager(getApplication());
        this.headers = new HashMap<>();
        this.params = new HashMap<>();
        headers.put("User-ID", loginManager.getuserid());
        headers.put("Authorization", loginManager.gettoken());
    }

    public DiscountModel getDiscount() {
        Gson gson = new Gson();
        // Uses Guava's TypeToken rather than Gson's; getType still yields a
        // java.lang.reflect.Type, which Gson accepts.
        type = new TypeToken<DiscountModel>() {
        }.getType();
        return gson.fromJson(sharedpreferences.getString("DISCOUNT_MODEL", null), type);
    }

    /**
     * The int parameter type shadows the field type inside this method. It is sent to
     * createRazorPayOrderV2 and passed on to startPayment. The cached order id is cleared first
     * and is set only when a successful response arrives.
     */
    public void createRazorPayApi(TestSeriesListener testSeriesListener, int itemId, int type, String desc, String amount){
        editor.putString("RAZORPAY_ORDER_ID", "");
        editor.commit();
        api.createRazorPayOrderV2(headers, loginManager.getuserid(), itemId, type, getDiscount() != null ? getDiscount().getCouponCode() : "").enqueue(new Callback<RazorPayOrderModel>() {
            @Override
            public void onResponse(Call<RazorPayOrderModel> call, Response<RazorPayOrderModel> response) {
                Timber.e("createRazorPayOrder onResponse " + response.code());
                if(response.isSuccessful()){
                    Timber.e("Body : " + response.body().toString());
                    editor.putString("RAZORPAY_ORDER_ID", response.body().getOrderId());
                    editor.commit();
                    testSeriesListener.startPayment(itemId, type, desc, amount);
                }
            }

            @Override
            public void onFailure(Call<RazorPayOrderModel> call, Throwable t) {
                Timber.e("createRazorPayOrder onFailure " + t.getMessage());
                Toast.makeText(getApplication(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void callPaymentApi(TestSeriesListener testSeriesListener, final int itemId, final int type, final String desc, final String amount, final int payMode) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            // Sends item kind 2, where StoreViewModel sends 1. An unsuccessful code shows nothing
            // and stops the flow, and offline the method does nothing.
            api.postPurchase(headers, Integer.parseInt(loginManager.getuserid()), itemId, "0", 2, amount).enqueue(new Callback<PaymentResponse>() {
                @Override
                public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                    if (response.isSuccessful()) {
                        Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.transaction_initiated), Toast.LENGTH_LONG).show();
                        // payMode 0 goes through order creation; 1 calls startPayTMTransaction
                        // with only itemId and amount; any other value stops after the toast.
                        if(payMode == 0){
                            createRazorPayApi(testSeriesListener, itemId, type, desc, amount);
                        } else if(payMode == 1){
                            testSeriesListener.startPayTMTransaction(itemId, amount);
                        }
                    }
                }

                @Override
                public void onFailure(Call<PaymentResponse> call, Throwable t) {
                    Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.transaction_initiation_failed), Toast.LENGTH_LONG).show();
                    Timber.e("onFailure : callPaymentApi");
                }
            });
        }
    }

    /**
     * start is fixed to "-1" and type is taken from deviceType. A successful response goes to
     * setSyllabus, a network failure calls noData(true), and an unsuccessful code produces no
     * callback.
     */
    public void getSyllabus(final String deviceType, StudyMaterialListener studyMaterialListener) {
        params.put("start", "-1");
        params.put("type", deviceType);
        api.getStudyMaterials(headers, params).enqueue(new Callback<MaterialResponse>() {
            @Override
            public void onResponse(Call<MaterialResponse> call, Response<MaterialResponse> response) {
                if (response.isSuccessful()) {
                    studyMaterialListener.setSyllabus(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<MaterialResponse> call, Throwable t) {
                studyMaterialListener.noData(true);
                Timber.e("onFailure: " + t.getLocalizedMessage());
            }
        });

    }

    /**
     * Sends exactly the same request as getSyllabus, so the only difference in what is fetched
     * comes from the deviceType the caller passes.
     */
    public void getMockTestPdf(final String deviceType, StudyMaterialListener studyMaterialListener) {
        params.put("start", "-1");
        params.put("type", deviceType);
        api.getStudyMaterials(headers, params).enqueue(new Callback<MaterialResponse>() {
            @Override
            public void onResponse(Call<MaterialResponse> call, Response<MaterialResponse> response) {
                if (response.isSuccessful()) {
                    studyMaterialListener.setSyllabus(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<MaterialResponse> call, Throwable t) {
                studyMaterialListener.noData(true);
                Timber.e("onFailure: " + t.getLocalizedMessage());
            }
        });
    }

    public void savePurchaseModel(PurchaseModel purchaseModel) {
        editor.putString("LAST_PURCHASE_MODEL", new Gson().toJson(purchaseModel));
        editor.commit();
    }

    public void resetPurchaseModel() {
        // A null value removes the key, as it does in StoreViewModel.
        editor.putString("LAST_PURCHASE_MODEL", null);
        editor.commit();
    }
}
