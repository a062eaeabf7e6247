/*
 * Backs the store screens by loading product lists, book categories and new books through Api,
 * placing physical orders, checking pincodes and starting purchases. Network results come back
 * through StoreListener or BookListener callbacks from Retrofit's enqueue, not as return values.
 * SharedPreferences is shared state here: fetched product lists are cached as JSON so the matching
 * get method can redraw them without a request, and purchase, order-id and selected-book data are
 * stored under fixed keys. A purchase flows from callPaymentApi, which must succeed first, to
 * createRazorPayApi, which stores the order id before startPayment is called.
 */
package com.tornevo.core.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.tornevo.core.R;
import com.tornevo.core.activity.StoreActivity;
import com.tornevo.core.communication.PaymentResponse;
import com.tornevo.core.listener.BookListener;
import com.tornevo.core.listener.StoreListener;
import com.tornevo.core.model.CategorizedBookResponseModel;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.NewBookResponseModel;
import com.tornevo.core.model.PincodeResponseModel;
import com.tornevo.core.model.ProductByIdResponse;
import com.tornevo.core.model.ProductDataItem;
import com.tornevo.core.model.ProductResponse;
import com.tornevo.core.model.PurchaseModel;
import com.tornevo.core.model.RazorPayOrderModel;
import com.tornevo.core.model.StoreOrderModel;
import com.tornevo.core.model.SubCategoryResponseModel;
import com.tornevo.core.model.SubmitOrderResponse;
import com.tornevo.core.retrofit.Api;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Extends CustomViewModel, which supplies getApi, getHeaders and handleError; only the book and
 * new-book methods use those, while the other methods use this class's own api and headers fields.
 */
public class StoreViewModel extends CustomViewModel {

    private static final String TAG = "StoreViewModel";

    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;
    private LoginManager loginManager;
    private Api api;
    /**
     * Filled once in the constructor with User-ID and Authorization from LoginManager; the strings
     * are fixed at that moment, so a later login change is not seen by calls that use this map.
     */
    private Map<String, String> headers;

    /**
     * Shared by getProducts, getProductsByTeacherId and getDiscount; each overwrites it just
     * before use, so no value carries over between calls.
     */
    private Type type;

    public StoreViewModel(@NonNull Application application) {
        super(application);
        this.loginManager = new LoginManager(application);
        this.sharedpreferences = AppUtil.getAppPreferences(getApplication());
        // One editor is kept for the life of the view model; every write below goes through it and
        // ends with commit, which writes synchronously.
        this.editor = sharedpreferences.edit();
        this.api = RetrofitClient.getInstance().getApi();
        this.headers = new HashMap<>();
        headers.put("User-ID", loginManager.getuserid());
        headers.put("Authorization", loginManager.gettoken());
    }

    /**
     * Reads the cache written by fetchProducts. With no cached entry, getString returns null and
     * Gson.fromJson(null) returns null, so the listener is not called; a cached "[]" gives an
     * empty list and setProducts is called with it.
     */
    public void getProducts(StoreListener listener) {
        Gson gson = new Gson();
        // Creating a type for converting from json to java class
        type = new TypeToken<List<ProductDataItem>>() {
        }.getType();
        List<ProductDataItem> products = gson.fromJson(sharedpreferences.getString("STORE_LIST_DATA", null), type);
        if (products != null) {
            listener.setProducts(products);
        }
    }

    /**
     * Sets loadingData(true) before the request and clears it in both callbacks. On success, the
     * data list is cached under STORE_LIST_DATA and then handed to setProducts; an unsuccessful
     * code or a null body only clears the loading flag. Offline, only a toast is shown and the
     * loading flag is never set.
     */
    public void fetchProducts(StoreListener storeListener) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            storeListener.loadingData(true);
            api.getProducts().enqueue(new Callback<ProductResponse>() {
                @Override
                public void onResponse(Call<ProductResponse> call, Response<ProductResponse> productListResponse) {
                    storeListener.loadingData(false);
                    if (productListResponse.isSuccessful() && productListResponse.body() != null) {
                        Timber.e(productListResponse.body().toString());
                        editor.putString("STORE_LIST_DATA", new Gson().toJson(productListResponse.body().getData()));
                        // The cache is committed before setProducts, so getProducts would return
                        // the same list the listener has just been given.
                        editor.commit();
                        storeListener.setProducts(productListResponse.body().getData());
                    }
                }

                @Override
                public void onFailure(Call<ProductResponse> call, Throwable t) {
                    Timber.e("onFailure: " + t.getMessage());
                    storeListener.loadingData(false);
                }
            });
        } else {
            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the teacher list cache, which uses its own key so it never overwrites the main store
     * list. The key does not include a teacher id, so this returns whatever list
     * fetchProductsByTeacherId stored last.
     */
    public void getProductsByTeacherId(StoreListener listener) {
        Gson gson = new Gson();
        // Creating a type for converting from json to java class

        type = new TypeToken<List<ProductDataItem>>() {
        }.getType();
        List<ProductDataItem> products = gson.fromJson(sharedpreferences.getString("TEACHER_STORE_LIST_DATA", null), type);
        if (products != null) {
            listener.setProducts(products);
        }
    }

    public void fetchProductsByTeacherId(StoreListener storeListener, String teacherId) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            storeListener.loadingData(true);
            // Token and user id are read from loginManager on each call here rather than from the
            // headers map.
            api.getProductsByTeacherId(loginManager.gettoken(), loginManager.getuserid(), teacherId).enqueue(new Callback<ProductResponse>() {
                @Override
                public void onResponse(Call<ProductResponse> call, Response<ProductResponse> response) {
                    storeListener.loadingData(false);
                    if (response.isSuccessful() && response.body() != null) {
                        editor.putString("TEACHER_STORE_LIST_DATA", new Gson().toJson(response.body().getData()));
                        editor.commit();
                        storeListener.setProducts(response.body().getData());
                    }
                }

                @Override
                public void onFailure(Call<ProductResponse> call, Throwable t) {
                    Timber.e("onFailure: ", t);
                    storeListener.loadingData(false);
                }
            });
        } else {
            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fetches one product by id. On success it caches the product under STORE_LIST_ITEM and opens
     * its info screen. activity must be a StoreActivity, or the cast throws ClassCastException. A
     * non-successful response or a null body calls kill, while a network failure only clears the
     * loading flag.
     */
    public void fetchNotificationProduct(StoreListener storeListener, String itemId, String typeFrom, Activity activity) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            storeListener.loadingData(true);
            api.getProductById(headers.get("Authorization"), headers.get("User-ID"), itemId).enqueue(new Callback<ProductByIdResponse>() {
                @Override
                public void onResponse(Call<ProductByIdResponse> call, Response<ProductByIdResponse> response) {
                    storeListener.loadingData(false);
                    if (response.isSuccessful() && response.body() != null) {
                        editor.putString("STORE_LIST_ITEM", new Gson().toJson(response.body().getData()));
                        editor.commit();
                        ((StoreActivity) activity).moveToProductInfoFragment(response.body().getData());
                    } else {
                        storeListener.loadingData(false);
                        storeListener.kill();
                    }
                }

                @Override
                public void onFailure(Call<ProductByIdResponse> call, Throwable t) {
                    Timber.e("onFailure: ", t);
                    storeListener.loadingData(false);
                }
            });
        } else {
            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the sixteen fields of storeOrderModel as separate arguments. No loading callbacks are
     * made; only a successful response with a body calls kill, and a failure is only logged.
     */
    public void postOrder(StoreListener storeListener, StoreOrderModel storeOrderModel) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            Timber.e("postOrder: " + storeOrderModel.toString());
            api.postOrder(storeOrderModel.getPurchaseId(), storeOrderModel.getUserId(), storeOrderModel.getProductId(), storeOrderModel.getEmail(), storeOrderModel.getPhone(), storeOrderModel.getCity(), storeOrderModel.getLandmark(), storeOrderModel.getState(), storeOrderModel.getAddress(), storeOrderModel.getPinCode(), storeOrderModel.getColor(), storeOrderModel.getSize(), storeOrderModel.getQuantity(), storeOrderModel.getPhone2(), storeOrderModel.getCareOf(), storeOrderModel.getPost()).enqueue(new Callback<SubmitOrderResponse>() {
                @Override
                public void onResponse(Call<SubmitOrderResponse> call, Response<SubmitOrderResponse> response) {
                    Timber.e("onResponse: Code - " + response.code());
                    if (response.isSuccessful() && response.body() != null) {
                        Timber.e("onResponse: POSTED SUCCESSFULLY");
                        storeListener.kill();
                    }
                }

                @Override
                public void onFailure(Call<SubmitOrderResponse> call, Throwable t) {
                    Timber.e("onFailure: ", t);
                }
            });
        } else {
            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    public void verifyPincode(String pincode, StoreListener storeListener) {
        Timber.e("Pin : " + pincode);
        if (AppUtil.isNetworkAvailable(getApplication())) {
            api.verifyPincode(pincode).enqueue(new Callback<PincodeResponseModel>() {
                @Override
                public void onResponse(Call<PincodeResponseModel> call, Response<PincodeResponseModel> response) {
                    Timber.e("Response Code : " + response.code());
                    // Checkout continues only when the code is exactly 200 and a body is present;
                    // any other code, such as 201 or 404, shows the not-serviceable toast instead.
                    if (response.body() != null && response.code() == 200) {
                        Timber.e("onResponse: " + response.body().toString());
                        storeListener.validateAndCheckout();
                    } else {
                        Toast.makeText(getApplication(), "1" + getApplication().getResources().getString(R.string.address_not_serviceable), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<PincodeResponseModel> call, Throwable t) {
                    Timber.e("onFailure: " + t.toString());
                    Toast.makeText(getApplication(), "2" + getApplication().getResources().getString(R.string.address_not_serviceable), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null when no DISCOUNT_MODEL has been cached; createRazorPayApi then sends an empty
     * coupon code.
     */
    public DiscountModel getDiscount() {
        Gson gson = new Gson();
        type = new TypeToken<DiscountModel>() {}.getType();
        return gson.fromJson(sharedpreferences.getString("DISCOUNT_MODEL", null), type);
    }

    /**
     * Runs without a network check. The cached order id is cleared first, so if this order fails
     * or gets an unsuccessful code, the key holds "" and not an earlier order's id. itemId,
     * itemType, desc, amount and activity are passed unchanged to startPayment.
     */
    public void createRazorPayApi(StoreListener storeListener, final int itemId, final int itemType, final String desc, final String amount, Activity activity){
        Timber.e("createRazorPayOrder Amount : " + amount);
        editor.putString("RAZORPAY_ORDER_ID", "");
        editor.commit();
        api.createRazorPayOrderV2(headers, loginManager.getuserid(), itemId, itemType, getDiscount() != null ? getDiscount().getCouponCode() : "").enqueue(new Callback<RazorPayOrderModel>() {
            @Override
            public void onResponse(Call<RazorPayOrderModel> call, Response<RazorPayOrderModel> response) {
                Timber.e("createRazorPayOrder onResponse " + response.code());
                if(response.isSuccessful()){
                    Timber.e("Body : " + response.body().toString());
                    // The order id is committed before startPayment is called, so it is already in
                    // preferences when that runs.
                    editor.putString("RAZORPAY_ORDER_ID", response.body().getOrderId());
                    editor.commit();
                    storeListener.startPayment(itemId, itemType, desc, amount, activity);
                }
            }

            @Override
            public void onFailure(Call<RazorPayOrderModel> call, Throwable t) {
                Timber.e("createRazorPayOrder onFailure " + t.getMessage());
                Toast.makeText(getApplication(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void callPaymentApi(StoreListener storeListener, final int itemId, final int itemType, final String desc, final String amount, final Activity activity, final int paymentMode) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            // The stored user id must be a decimal integer string, or Integer.parseInt throws
            // NumberFormatException. The fixed values "0" and 1 are sent as given. itemType is not
            // sent here and is used only by the later order call.
            api.postPurchase(headers, Integer.parseInt(loginManager.getuserid()), itemId, "0", 1, amount).enqueue(new Callback<PaymentResponse>() {
                @Override
                public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                    if (response.isSuccessful()) {
                        Toast.makeText(getApplication(), "Transaction Initiated", Toast.LENGTH_LONG).show();
                        // paymentMode 0 creates an order that then leads to startPayment. Mode 1
                        // goes straight to startPayTMTransaction with a fixed last argument of 0.
                        // Any other value only shows the initiated toast.
                        if(paymentMode == 0){
                            createRazorPayApi(storeListener, itemId, itemType, desc, amount, activity);
                        } else if(paymentMode == 1){
                            storeListener.startPayTMTransaction(itemId, amount, 0);
                        }
                    } else {
                        Toast.makeText(getApplication(), "Transaction Initiation Failed", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<PaymentResponse> call, Throwable t) {
                    Toast.makeText(getApplication(), "Transaction Initiation Failed", Toast.LENGTH_LONG).show();
                    Timber.e("onFailure : callPaymentApi");
                }
            });
        }
    }

    public void savePurchaseModel(PurchaseModel purchaseModel) {
        editor.putString("LAST_PURCHASE_MODEL", new Gson().toJson(purchaseModel));
        editor.commit();
    }

    public void resetPurchaseModel() {
        // Passing null to putString removes the key, so later reads of LAST_PURCHASE_MODEL return
        // the default.
        editor.putString("LAST_PURCHASE_MODEL", null);
        editor.commit();
    }

    public void setSelectedBookUserModel(StoreOrderModel storeOrderModel) {
        // Stores the whole order model as JSON under SELECTED_BOOK_USER_MODEL.
        editor.putString("SELECTED_BOOK_USER_MODEL", new Gson().toJson(storeOrderModel));
        editor.commit();
    }

    /**
     * Error codes passed to handleError are the HTTP code for a non-2xx response, 404 when data is
     * empty, 500 on a network failure and 1001 when offline. An empty list still reaches
     * setCategories before the 404, and a 2xx response with a null body triggers neither call.
     */
    public void getCategorizedBooks(BookListener bookListener) {
        Timber.e("getCategorizedBooks");
        if (AppUtil.isNetworkAvailable(getApplication())) {
            getApi().getCategorizedBook(getHeaders()).enqueue(new Callback<CategorizedBookResponseModel>() {
                @Override
                public void onResponse(Call<CategorizedBookResponseModel> call, Response<CategorizedBookResponseModel> response) {
                    Timber.e("getCategorizedBooks Code :%s", response.code());
                    if(response.isSuccessful() && response.code() < 300){
                        if(response.body() != null){
                            Timber.e("getCategorizedBooks Response :%s", response.body());
                            bookListener.setCategories(response.body().getData());
                            if(response.body().getData().size() == 0)
                                handleError(bookListener, 404);
                        }
                    } else {
                        handleError(bookListener, response.code());
                    }
                }

                @Override
                public void onFailure(Call<CategorizedBookResponseModel> call, Throwable t) {
                    handleError(bookListener, 500);
                }
            });
        } else {
            handleError(bookListener, 1001);
        }
    }

    /**
     * Follows the same code scheme as getCategorizedBooks, for the sub-category given by
     * subCategoryId.
     */
    public void getSubCategoryBooks(BookListener bookListener, String subCategoryId) {
        Timber.e("getSubCategoryBooks");
        if (AppUtil.isNetworkAvailable(getApplication())) {
            getApi().getSubCategoryBook(getHeaders(), subCategoryId).enqueue(new Callback<SubCategoryResponseModel>() {
                @Override
                public void onResponse(Call<SubCategoryResponseModel> call, Response<SubCategoryResponseModel> response) {
                    Timber.e("getSubCategoryBooks Code :%s", response.code());
                    if(response.isSuccessful() && response.code() < 300){
                        if(response.body() != null){
                            Timber.e("getSubCategoryBooks Response :%s", response.body());
                            bookListener.setSubCategories(response.body().getData());
                            if(response.body().getData().size() == 0)
                                handleError(bookListener, 404);
                        }
                    } else {
                        handleError(bookListener, response.code());
                    }
                }

                @Override
                public void onFailure(Call<SubCategoryResponseModel> call, Throwable t) {
                    handleError(bookListener, 500);
                }
            });
        } else {
            handleError(bookListener, 1001);
        }
    }

    /**
     * Uses the same error codes as the book methods and adds the loading flag. start and limit are
     * passed unchanged to the request. Offline, the flag is never set, and on a network failure it
     * is cleared after handleError.
     */
    public void getNewBooks(StoreListener storeListener, String start, String limit) {
        Timber.e("getNewBooks");
        if (AppUtil.isNetworkAvailable(getApplication())) {
            storeListener.loadingData(true);
            getApi().getNewBooks(getHeaders(), start, limit).enqueue(new Callback<NewBookResponseModel>() {
                @Override
                public void onResponse(Call<NewBookResponseModel> call, Response<NewBookResponseModel> response) {
                    Timber.e("getNewBooks Code :%s", response.code());
                    storeListener.loadingData(false);
                    if(response.isSuccessful() && response.code() < 300){
                        if(response.body() != null){
                            Timber.e("getNewBooks Response :%s", response.body().getData());
                            storeListener.setProducts(response.body().getData());
                            if(response.body().getData().size() == 0)
                                handleError(storeListener, 404);
                        }
                    } else {
                        handleError(storeListener, response.code());
                    }
                }

                @Override
                public void onFailure(Call<NewBookResponseModel> call, Throwable t) {
                    handleError(storeListener, 500);
                    storeListener.loadingData(false);
                }
            });
        } else {
            handleError(storeListener, 1001);
        }
    }
}
