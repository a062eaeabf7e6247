/*
 * Loads test series lists from the API into LiveData, each through one shared fetch helper that
 * also informs a screen listener when one is given. The chosen series is stored as JSON in the app
 * preferences, where fetchTestTitles and other screens read it back. A pending flag and a deferred
 * runnable let fetchTestSeriesById open a series' tests only after the screen's list callback has
 * run. Purchase preferences and the start of a payment sit beside these.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.tornevo.core.R;
import com.tornevo.core.listener.TestSeriesFragmentListener;
import com.tornevo.core.listener.TestSeriesListener;
import com.tornevo.core.model.PurchaseModel;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.model.TestSeriesResponseModel;
import com.tornevo.core.model.TestTitleResponseModel;
import com.tornevo.core.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * The test series lists (all, the user's, live), the selected series (kept in preferences, so the
 * screen it opens reads it) with its tests, and the purchase flow of a series.
 */
public class TestSeriesViewModel extends CustomViewModel {

    /**
     * The list LiveData get a value on every HTTP response, an empty list when the status is an
     * error; a network failure leaves them unchanged and only sets message.
     */
    public final MutableLiveData<List<TestSeriesModel>> allTestSeries = new MutableLiveData<>();
    public final MutableLiveData<List<TestSeriesModel>> myTestSeries = new MutableLiveData<>();
    public final MutableLiveData<List<TestSeriesModel>> liveTestSeries = new MutableLiveData<>();
    public final MutableLiveData<List<TestSeriesModel>> previousYearsPapers = new MutableLiveData<>();
    public final MutableLiveData<TestTitleResponseModel> testTitles = new MutableLiveData<>();
    /** Why a list is empty: no connection or a server error. */
    public final MutableLiveData<String> message = new MutableLiveData<>();

    /**
     * Both are the app preferences from AppUtil; the one editor is reused for every write, and
     * each write is committed at once.
     */
    private final SharedPreferences sharedpreferences;
    private final SharedPreferences.Editor editor;
    /** A list fetch whose screen callback is still to come, and what waits to run after it. */
    private boolean screenListPending;
    /**
     * Set only by the observer in fetchTestSeriesById and dropped by screenListDone after it runs,
     * so a queued opening fires at most once.
     */
    private Runnable afterScreenList;

    public TestSeriesViewModel(@NonNull Application application) {
        super(application);
        sharedpreferences = AppUtil.getAppPreferences(application);
        editor = sharedpreferences.edit();
    }

    public void fetchMyTestSeries(TestSeriesFragmentListener listener) {
        fetch(getApi().getMyTestSeries(getHeaders()), myTestSeries, listener);
    }

    public void fetchAllTestSeries(TestSeriesFragmentListener listener) {
        fetch(getApi().getAllTestSeries(getHeaders()), allTestSeries, listener);
    }

    public void fetchLiveTestSeries(TestSeriesFragmentListener listener) {
        fetch(getApi().getLiveTestSeries(getHeaders()), liveTestSeries, listener);
    }

    public void fetchPreviousYearsPapers() {
        fetch(getApi().getPreviousYearsPapers(getHeaders()), previousYearsPapers, null);
    }

    /** Selects the series with this id and has the screen open its tests. */
    public void fetchTestSeriesById(TestSeriesFragmentListener fragmentListener, int id, TestSeriesListener listener) {
        // A fresh LiveData per call receives the lookup's result; its observer runs synchronously
        // inside fetch's setValue, before the screen listener gets the list.
        MutableLiveData<List<TestSeriesModel>> found = new MutableLiveData<>();
        found.observeForever(list -> {
            if (!list.isEmpty()) {
                setSelectedTestSeries(list.get(0));
                // Opened after the list the screen is also loading, so that list doesn't cover it.
                afterScreenList = listener::moveToTestTitleFragment;
                // Trace: the lookup itself set screenListPending, so on its response the observer
                // only stores the opening; fetch then calls setTestSeries and screenListDone,
                // which opens the tests. Only when no list is pending does it open at once.
                if (!screenListPending) screenListDone();
            }
        });
        fetch(getApi().getTestSeriesById(getHeaders(), id), found, fragmentListener);
    }

    /** The selected series' tests, with whether the user has bought it. */
    public void fetchTestTitles() {
        if (!AppUtil.isNetworkAvailable(getApplication())) {
            message.setValue(getApplication().getString(R.string.no_connection));
            return;
        }
        // Requires a series selected earlier through setSelectedTestSeries; its id is read back
        // from the preferences.
        getApi().getTestTitles(getHeaders(), getSelectedTestSeries().getId()).enqueue(new Callback<TestTitleResponseModel>() {
            @Override
            public void onResponse(Call<TestTitleResponseModel> call, Response<TestTitleResponseModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    testTitles.setValue(response.body());
                } else {
                    // The HTTP code is appended; for example, a 403 gives the server error text
                    // followed by " (403)".
                    message.setValue(getApplication().getString(R.string.server_error) + " (" + response.code() + ")");
                }
            }

            @Override
            public void onFailure(Call<TestTitleResponseModel> call, Throwable t) {
                message.setValue(getApplication().getString(R.string.server_error));
            }
        });
    }

    private void fetch(Call<TestSeriesResponseModel> call, MutableLiveData<List<TestSeriesModel>> into, TestSeriesFragmentListener listener) {
        if (!AppUtil.isNetworkAvailable(getApplication())) {
            message.setValue(getApplication().getString(R.string.no_connection));
            if (listener != null) listener.setLayoutForNoConnection();
            return;
        }
        // Only calls with a screen listener mark a list as pending; fetchPreviousYearsPapers
        // passes null and so never holds back a queued opening.
        if (listener != null) screenListPending = true;
        call.enqueue(new Callback<TestSeriesResponseModel>() {
            @Override
            public void onResponse(Call<TestSeriesResponseModel> call, Response<TestSeriesResponseModel> response) {
                List<TestSeriesModel> list = new ArrayList<>();
                if (response.isSuccessful() && response.body() != null) {
                    list = response.body().getData();
                } else {
                    message.setValue(getApplication().getString(R.string.server_error) + " (" + response.code() + ")");
                }
                // Set before the listener call, so the lookup observer in fetchTestSeriesById has
                // queued its opening by the time screenListDone runs.
                into.setValue(list);
                if (listener != null) {
                    listener.setTestSeries(list);
                    screenListDone();
                }
            }

            @Override
            public void onFailure(Call<TestSeriesResponseModel> call, Throwable t) {
                Timber.e("fetch test series onFailure %s", t.getMessage());
                message.setValue(getApplication().getString(R.string.server_error));
                if (listener != null) {
                    listener.setLayoutForNoConnection();
                    // Run on failure as well, so a queued opening is not left waiting once the
                    // list call has ended.
                    screenListDone();
                }
            }
        });
    }

    /**
     * Clears the flag even when nothing is queued, so the next lookup observer opens its series at
     * once.
     */
    private void screenListDone() {
        screenListPending = false;
        if (afterScreenList != null) {
            afterScreenList.run();
            afterScreenList = null;
        }
    }

    public void setSelectedTestSeries(TestSeriesModel testSeriesModel) {
        editor.putString("SELECTED_TEST_SERIES", new Gson().toJson(testSeriesModel));
        editor.commit();
    }

    public TestSeriesModel getSelectedTestSeries() {
        // With nothing stored, the key's value is null and Gson returns null, so callers get null
        // until a series is selected.
        return new Gson().fromJson(sharedpreferences.getString("SELECTED_TEST_SERIES", null), TestSeriesModel.class);
    }

    public void setMyTestSeries(boolean myTestSeries) {
        editor.putBoolean("IS_MY_TEST_SERIES", myTestSeries);
        editor.commit();
    }

    public void savePurchaseModel(PurchaseModel purchaseModel) {
        editor.putString("LAST_PURCHASE_MODEL", new Gson().toJson(purchaseModel));
        editor.commit();
    }

    public void resetPurchaseModel() {
        // Putting null for a key removes it from the preferences, so a later read of
        // LAST_PURCHASE_MODEL falls back to its default.
        editor.putString("LAST_PURCHASE_MODEL", null);
        editor.commit();
    }

    /**
     * Records the purchase as initiated (payment id "0"), then pays: mode 0 creates a Razorpay
     * order and opens the gateway, mode 1 starts Paytm.
     */
    public void callPaymentApi(TestSeriesListener testSeriesListener, int itemId, int itemType, String title, String price, int mode) {
        // The first runnable starts the Razorpay payment on the screen and the second starts the
        // Paytm transaction; pay chooses between them by mode.
        pay(itemId, itemType, price, mode, () -> testSeriesListener.startPayment(itemId, itemType, title, price),
                () -> testSeriesListener.startPayTMTransaction(itemId, price));
    }
}
