/*
 * Runs an in-app payment through the Paytm SDK and records its outcome with the app's server, with
 * coupon discounts kept in SharedPreferences. generateChecksum stores the item id and type, asks
 * the server for a checksum, and passes the same Paytm order to initializePayTMPayment, which
 * opens the gateway. On TXN_SUCCESS, mode selects callPurchaseApi or callComboPaymentApi, each of
 * which first saves a PurchaseModel snapshot that is cleared only once the server accepts the
 * purchase. Failures at each step go to insertLead or insertComboLead. discount stores the
 * server's DiscountModel, which getDiscount and getTransactionPrice later read to compute the
 * charged amount.
 */
package com.tornevo.core.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;

import com.tornevo.core.R;
import com.tornevo.core.communication.Checksum;
import com.tornevo.core.communication.PaymentResponse;
import com.tornevo.core.communication.Paytm;
import com.tornevo.core.listener.PaymentDiscountListener;
import com.tornevo.core.listener.PaymentListener;
import com.tornevo.core.model.ConfigurationModel;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.DiscountRequestModel;
import com.tornevo.core.model.DiscountResponseModel;
import com.tornevo.core.model.PurchaseModel;
import com.tornevo.core.retrofit.Api;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.PaymentFailedDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class PaymentViewModel extends AndroidViewModel {

    private static final String TAG = "PaymentViewModel";
    private Api api;
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;
    private LoginManager loginManager;
    /**
     * Set by generateChecksum and read later by insertLead, insertComboLead and the purchase
     * calls, so those report the item of the most recent generateChecksum call on this instance.
     */
    private int itemType;
    private int itemId;
    private PaymentFailedDialog failedDialog;
    Type type;


    /**
     * Built once in the constructor, so the user id and token sent with lead, purchase and
     * discount requests are the values LoginManager held when this view model was created.
     */
    private Map<String,String> headers ;


    public PaymentViewModel(Application application) {
        super(application);
        api = RetrofitClient.getInstance().getApi();
        sharedpreferences = AppUtil.getAppPreferences(application);
        editor = sharedpreferences.edit();
        loginManager = new LoginManager(getApplication());
        headers = new HashMap<>();
        headers.put("User-ID", loginManager.getuserid());
        headers.put("Authorization", loginManager.gettoken());

    }

    /**
     * Entry point of a payment: mode 0 records a single purchase using itemType, and mode 1
     * records a combo purchase under item type 4. amount must be a decimal string, because the
     * success path parses it with Double.parseDouble.
     */
    public void generateChecksum(Activity activity, PaymentListener paymentListener, String amount, int itemId, int itemType, int mode) {
        Timber.e("generateChecksum");
        this.itemId = itemId;
        this.itemType = itemType;
        Timber.e("Amount : " + amount);
        // One Paytm instance is built here and passed on to initializePayTMPayment, so the order
        // parameters sent to the gateway are the same values the checksum was requested for.
        Paytm paytm = new Paytm(
                "YOUR_PAYTM_MERCHANT_ID",
                "WAP",
                amount,
                "WEBSTAGING",
                "https://pguat.paytm.com/paytmchecksum/paytmCallback.jsp",
                "Retail102"
        );
        api.getChecksum(
                paytm.getmId(),
                paytm.getOrderId(),
                paytm.getCustId(),
                paytm.getChannelId(),
                paytm.getTxnAmount(),
                paytm.getWebsite(),
                paytm.getCallBackUrl(),
                paytm.getIndustryTypeId()
        ).enqueue(new Callback<Checksum>() {
            @Override
            public void onResponse(Call<Checksum> call, Response<Checksum> response) {
                if (response.isSuccessful()) {
                    // Gateway setup starts only after the server returns a checksum; any other
                    // response ends the flow with a recorded lead instead.
                    initializePayTMPayment(activity, paymentListener, response.body().getChecksumHash(), paytm, mode, itemType);
                } else {
                    Timber.e("error" + response);
                    insertLead("PayTM Checksum - Response Unsuccessful", paymentListener);
                }
            }

            @Override
            public void onFailure(Call<Checksum> call, Throwable t) {
                insertLead("PayTM Checksum - Request Failed", paymentListener);
            }
        });
    }

    private void initializePayTMPayment(Activity activity, PaymentListener paymentListener, String checksumHash, Paytm paytm, int mode, int itemType) {
        Timber.e("initializePayTMPayment");
        //getting paytm service
        PaytmPGService Service = PaytmPGService.getProductionService();

        //creating a hashmap and adding all the values required
        HashMap<String, String> paramMap = new HashMap<>();
        // Must equal the merchant id given to the Paytm object above, since the checksum was
        // generated over that id.
        paramMap.put("MID", "YOUR_PAYTM_MERCHANT_ID");
        paramMap.put("ORDER_ID", paytm.getOrderId());
        paramMap.put("CUST_ID", paytm.getCustId());
        paramMap.put("CHANNEL_ID", paytm.getChannelId());
        paramMap.put("TXN_AMOUNT", paytm.getTxnAmount());
        paramMap.put("WEBSITE", paytm.getWebsite());
        paramMap.put("CALLBACK_URL", paytm.getCallBackUrl());
        // The hash returned by the server travels with the order so the gateway can check the
        // parameters listed alongside it.
        paramMap.put("CHECKSUMHASH", checksumHash);
        paramMap.put("INDUSTRY_TYPE_ID", paytm.getIndustryTypeId());

        //creating a paytm order object using the hashmap
        PaytmOrder order = new PaytmOrder(paramMap);

        //intializing the paytm service
        Service.initialize(order, null);

        //finally starting the payment transaction
        Service.startPaymentTransaction(activity, true, true, new PaytmPaymentTransactionCallback() {
            // Each non-success callback below follows the same pattern: show a toast, log the
            // cause, then call insertLead with a distinct reason string so the server can tell the
            // failure types apart.
            @Override
            public void someUIErrorOccurred(String inErrorMessage) {
                Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.ui_error), Toast.LENGTH_LONG).show();
                Timber.e("PayTM someUIErrorOccurred : " + inErrorMessage);
                insertLead("PayTM Transaction - UI Error", paymentListener);
            }

            @Override
            public void onTransactionResponse(Bundle inResponse) {
                Timber.e("PayTM onTransactionResponse : " + inResponse.toString());
                // Only the STATUS value TXN_SUCCESS counts as paid; any other status, including a
                // missing one, is recorded as an unsuccessful response.
                if ("TXN_SUCCESS".equals(inResponse.getString("STATUS"))) {
                    Timber.e("Payment Successful");
                    // A mode other than 0 or 1 matches no case, so a successful payment then saves
                    // nothing and calls no purchase API.
                    switch (mode) {
                        case 0:
                            // The purchase is saved locally before the server call, so a record of
                            // the paid transaction remains in preferences if that call fails.
                            // getuserid must hold a numeric string, or parseInt throws.
                            PurchaseModel purchaseModel = new PurchaseModel(Integer.parseInt(loginManager.getuserid()), itemId, inResponse.getString("TXNID"), itemType,paytm.getTxnAmount());
                            savePurchaseModel(purchaseModel);
                            // The amount is sent in hundredths and the cast truncates. For
                            // example, "180.0" becomes 180.0 * 100 = 18000, which is sent as
                            // "18000".
                            callPurchaseApi(paymentListener, inResponse.getString("TXNID"), itemType, String.valueOf((int) (Double.parseDouble(paytm.getTxnAmount()) * 100)));
                            break;
                        case 1:
                            // Combo purchases are always saved and posted with item type 4, not
                            // with the itemType passed into generateChecksum.
                            PurchaseModel comboPurchaseModel = new PurchaseModel(Integer.parseInt(loginManager.getuserid()), itemId, inResponse.getString("TXNID"), 4,paytm.getTxnAmount());
                            savePurchaseModel(comboPurchaseModel);
                            callComboPaymentApi(activity, paymentListener, inResponse.getString("TXNID"), String.valueOf((int) (Double.parseDouble(paytm.getTxnAmount()) * 100)));
                            break;
                    }

                } else {
                    insertLead("PayTM Transaction - Response Unsuccessful", paymentListener);
                }
            }

            @Override
            public void networkNotAvailable() {
                Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.network_connection_check_connectivity), Toast.LENGTH_LONG).show();
                Timber.e("PayTM networkNotAvailable");
                insertLead("PayTM Transaction - Network not Available", paymentListener);
            }

            @Override
            public void clientAuthenticationFailed(String inErrorMessage) {
                Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.authentication_failed_server_error), Toast.LENGTH_LONG).show();
                Timber.e("PayTM clientAuthenticationFailed : " + inErrorMessage);
                insertLead("PayTM Transaction - Client Authentication Failed", paymentListener);
            }

            @Override
            public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
                Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.unable_to_load_webpage), Toast.LENGTH_LONG).show();
                Timber.e("PayTM onErrorLoadingWebPage : " + inErrorMessage);
                insertLead("PayTM Transaction - Unable to load WebPage", paymentListener);
            }

            @Override
            public void onBackPressedCancelTransaction() {
                Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.transaction_cancelled), Toast.LENGTH_LONG).show();
                Timber.e("PayTM onBackPressedCancelTransaction");
                insertLead("PayTM Transaction - Back Pressed Transaction Cancelled", paymentListener);
            }

            @Override
            public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.transaction_cancelled), Toast.LENGTH_LONG).show();
                Timber.e("PayTM onTransactionCancel : " + inErrorMessage + " " + inResponse.toString());
                insertLead("PayTM Transaction - Transaction Cancelled", paymentListener);
            }
        });
    }

    /**
     * Shows the failure dialog right away, then reports the reason with the itemId and itemType
     * fields. The result is only logged, or toasted on network failure, so reporting never retries
     * and never changes the flow.
     */
    public void insertLead(String reason, PaymentListener paymentListener) {
        Timber.e("insertLead : " + loginManager.getuserid() + " " + itemId + " " + itemType + " " + reason);
        paymentListener.showTransactionFailedDialog();
        api.insertLeads(
                headers,
                loginManager.getuserid(),
                itemId,
                itemType,
                reason
        ).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                Timber.e("insertLead onResponse " + response.code());
            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                Timber.e("insertLead onFailure " + t.getMessage());
                Toast.makeText(getApplication(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Combo version of insertLead: it always reports item type 4, and it finishes the activity
     * whether the report succeeds or fails.
     */
    public void insertComboLead(Activity activity, String reason, PaymentListener paymentListener) {
        Timber.e(loginManager.getuserid() + " " + itemId + " " + itemType + " " + reason);
        paymentListener.showTransactionFailedDialog();
        api.insertLeads(
                headers,
                loginManager.getuserid(),
                itemId,
                4,
                reason
        ).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                Timber.e("insertLead onResponse " + response.code());
                activity.finish();
            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                Timber.e("insertLead onFailure " + t.getMessage());
                Toast.makeText(getApplication(), t.getMessage(), Toast.LENGTH_LONG).show();
                activity.finish();
            }
        });
    }


    /**
     * Records a completed single-item payment on the server. A rejected or failed request is
     * reported through insertLead, and the locally saved purchase stays stored.
     */
    public void callPurchaseApi(PaymentListener paymentListener, String TXNID, int itemType, String amount) {
        paymentListener.showDialog();
        Timber.e("callPurchaseApi : " + loginManager.getuserid() + " " + itemId + " " + TXNID + " " + this.itemType + " " + amount);
        api.postPurchase(
                headers,
                Integer.parseInt(loginManager.getuserid()),
                itemId,
                TXNID,
                itemType,
                amount
        ).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                paymentListener.hideDialog();
                if (response.isSuccessful()) {
                    // Clears the snapshot saved before this call; this happens only on a
                    // successful response.
                    resetPurchaseModel();
                    Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.transaction_successful), Toast.LENGTH_LONG).show();
                } else {
                    insertLead("Purchase Table not Updated", paymentListener);
                }
            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                Timber.e("onFailure : onPaymentSuccess");
                paymentListener.hideDialog();
                insertLead("Purchase Table not Updated", paymentListener);
            }
        });
    }

    /**
     * Records a combo payment. Every outcome ends with the activity finished: directly after
     * success, or through insertComboLead after rejection, request failure or lack of network.
     */
    public void callComboPaymentApi(Activity activity, PaymentListener paymentListener, String TXNID, String amount) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            paymentListener.showDialog();
            Timber.e("callComboPaymentApi : " + loginManager.getuserid() + " " + itemId + " " + TXNID + " " + itemType);
            Timber.e("callComboPaymentApi : " + Integer.parseInt(loginManager.getuserid()) + " " + TXNID);
            api.postPurchase(
                    headers,
                    Integer.parseInt(loginManager.getuserid()),
                    itemId,
                    TXNID,
                    4,
                    amount
            ).enqueue(new Callback<PaymentResponse>() {
                @Override
                public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                    paymentListener.hideDialog();
                    if (response.isSuccessful()) {
                        resetPurchaseModel();
                        Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.transaction_successful), Toast.LENGTH_LONG).show();
                        activity.finish();
                    } else {
                        insertComboLead(activity, "Purchase Table not Updated", paymentListener);
                    }
                }

                @Override
                public void onFailure(Call<PaymentResponse> call, Throwable t) {
                    Timber.e("onFailure : onPaymentSuccess");
                    paymentListener.hideDialog();
                    insertComboLead(activity, "Purchase Table not Updated", paymentListener);
                }
            });
        } else {
            // Without a network, no purchase request is attempted; the combo is reported as not
            // recorded straight away.
            insertComboLead(activity, "Purchase Table not Updated", paymentListener);
        }
    }

    /**
     * Writing null with putString removes the key, so the stored purchase snapshot no longer
     * exists afterwards.
     */
    public void resetPurchaseModel() {
        editor.putString("LAST_PURCHASE_MODEL", null);
        editor.commit();
    }

    /**
     * Returns an empty string when nothing is stored under this key; no method here writes it.
     */
    public String getRazorPayOrderId() {
        return sharedpreferences.getString("RAZORPAY_ORDER_ID", "");
    }

    /**
     * Stores the purchase as JSON under LAST_PURCHASE_MODEL and overwrites any earlier snapshot.
     * commit writes synchronously on the calling thread.
     */
    public void savePurchaseModel(PurchaseModel purchaseModel) {
        editor.putString("LAST_PURCHASE_MODEL", new Gson().toJson(purchaseModel));
        editor.commit();
    }

    /**
     * Validates a coupon code with the server. It fills in the current user id first, so the
     * request always carries the logged-in user rather than any id the caller set.
     */
    public void discount(PaymentDiscountListener paymentDiscountListener, DiscountRequestModel discountRequestModel) {
        discountRequestModel.setUserId(loginManager.getuserid());
        Timber.e(discountRequestModel.toString());
        paymentDiscountListener.showDialog();
        api.discount(
                headers,
                loginManager.getuserid(),
                discountRequestModel.getCouponCode(),
                discountRequestModel.getUserId(),
                discountRequestModel.getItemType(),
                discountRequestModel.getItemId()
        ).enqueue(new Callback<DiscountResponseModel>() {
            @Override
            public void onResponse(Call<DiscountResponseModel> call, Response<DiscountResponseModel> response) {
                Timber.e("discount onResponse " + response.code());
                // On success the returned discount is stored and handed to the listener. Among the
                // error codes, only 404 (invalid coupon) calls showCouponMessage(null); 401, 500,
                // 504 and all other codes just dismiss the dialog after a toast.
                if (response.isSuccessful() && response.code() < 300) {
                    if (response.body() != null) {
                        Timber.e("discount Response :" + response.body().toString());
                    }
                    Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.coupon_applied_successfully), Toast.LENGTH_SHORT).show();
                    // Stored under DISCOUNT_MODEL, which is where getDiscount, and through it the
                    // price methods, read it from.
                    editor.putString("DISCOUNT_MODEL", new Gson().toJson(response.body().getDiscount()));
                    editor.commit();
                    paymentDiscountListener.showCouponMessage(response.body().getDiscount());
                } else if (response.code() == 401) {
                    Timber.e(getApplication().getResources().getString(R.string.authentication_error));
                    Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.authentication_error), Toast.LENGTH_SHORT).show();
                    paymentDiscountListener.dismissDialog();
                } else if (response.code() == 404) {
                    Timber.e(getApplication().getResources().getString(R.string.invalid_coupon));
                    Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.invalid_coupon), Toast.LENGTH_SHORT).show();
                    paymentDiscountListener.showCouponMessage(null);
                } else if (response.code() == 500) {
                    Timber.e(getApplication().getResources().getString(R.string.failure_message));
                    Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.failure_message), Toast.LENGTH_SHORT).show();
                    paymentDiscountListener.dismissDialog();
                } else if (response.code() == 504) {
                    Timber.e(getApplication().getResources().getString(R.string.timeout_message));
                    Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.timeout_message), Toast.LENGTH_SHORT).show();
                    paymentDiscountListener.dismissDialog();
                } else {
                    Timber.e(getApplication().getResources().getString(R.string.server_error));
                    Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    paymentDiscountListener.dismissDialog();
                }
            }

            @Override
            public void onFailure(Call<DiscountResponseModel> call, Throwable t) {
                Timber.e("discount onFailure " + t.getMessage());
                Toast.makeText(getApplication(), t.getMessage(), Toast.LENGTH_LONG).show();
                // On a network failure the listener gets null, as it does for an invalid coupon.
                paymentDiscountListener.showCouponMessage(null);
            }
        });
    }

    /**
     * Removing the key makes getDiscount return null, so the price methods return amounts
     * unchanged.
     */
    public void resetDiscountModel() {
        Timber.e("resetDiscountModel");
        editor.putString("DISCOUNT_MODEL", null);
        editor.commit();
    }

    /**
     * Stores a fixed DiscountModel built from literals and the current user id; getDiscount then
     * returns it just like a server-issued discount.
     */
    public void testDiscountModel() {
        Timber.e("testDiscountModel");
        editor.putString("DISCOUNT_MODEL", new Gson().toJson(new DiscountModel("1", "AS", "53", loginManager.getuserid(), "1", "1", "1", "1")));
        editor.commit();
    }

    /**
     * Gson returns null for a null input string, so this returns null when no discount is stored.
     */
    public DiscountModel getDiscount() {
        type = new TypeToken<DiscountModel>() {
        }.getType();
        return new Gson().fromJson(sharedpreferences.getString("DISCOUNT_MODEL", null), type);
    }

    /**
     * Reads the stored configuration and treats a missing CONFIGURATION_MODEL as disabled.
     */
    public boolean isDiscountEnabled() {
        type = new TypeToken<ConfigurationModel>() {
        }.getType();
        ConfigurationModel configurationModel = new Gson().fromJson(sharedpreferences.getString("CONFIGURATION_MODEL", null), type);
        if (configurationModel == null) {
            return false;
        }
        else{
            return configurationModel.isDiscountEnabled();
        }
    }

    /**
     * Subtracts percentOff percent of the amount and rounds up. For example, "199" with percentOff
     * "10" gives 199 - (199 * 10) / 100 = 179.1, then ceil gives 180.0. Without a stored discount
     * the input string is returned unchanged.
     */
    public String getTransactionPrice(String actualAmount) {
        DiscountModel discountModel = getDiscount();
        if (discountModel != null) {
            int percentOff = Integer.parseInt(discountModel.getPercentOff());
            Double originalPrice = Double.parseDouble(actualAmount);
            Double discountPercentage = Double.parseDouble(actualAmount);
            Double discountedPrice = (originalPrice - (discountPercentage * percentOff) / 100);
            // String.valueOf on a double always adds a decimal part, so the result looks like
            // "180.0"; generateChecksum's callers pass this as the transaction amount.
            actualAmount = String.valueOf(Math.ceil(discountedPrice));
        }
        return actualAmount;
    }

    /**
     * Does the same computation and rounding as getTransactionPrice, so both return identical
     * strings for the same input.
     */
    public String getNearestTransactionPrice(String actualAmount) {
        DiscountModel discountModel = getDiscount();
        if (discountModel != null) {
            int percentOff = Integer.parseInt(discountModel.getPercentOff());
            Double originalPrice = Double.parseDouble(actualAmount);
            Double discountPercentage = Double.parseDouble(actualAmount);
            Double discountedPrice = (originalPrice - (discountPercentage * percentOff) / 100);
            actualAmount = String.valueOf(Math.ceil(discountedPrice));
        }
        return actualAmount;
    }
}
