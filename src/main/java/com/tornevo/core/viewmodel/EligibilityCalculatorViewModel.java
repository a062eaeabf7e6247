/*
 * Sends the user's eligibility criteria to the backend and reports matching courses and test
 * series through a listener. Auth headers are built once in the constructor from the stored login
 * and reused for every request. Each fetch call ends in exactly one listener call. That call
 * passes either the result lists, or the no-result layout with a server-error, no-result or
 * no-connection message, some of them paired with a toast.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;

import com.tornevo.core.R;
import com.tornevo.core.listener.NewEligibilityListener;
import com.tornevo.core.model.EligibilityCalculatorModel;
import com.tornevo.core.model.SearchResponseModel;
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

@SuppressWarnings({"unused","unchecked"})
public class EligibilityCalculatorViewModel extends AndroidViewModel {
    public static String TAG = "EligibilityCalculatorViewModel";
    private LoginManager loginManager;
    private Api api;
    private Map<String, String> headers;

    public EligibilityCalculatorViewModel(Application application) {
        super(application);
        // The headers below capture the user id and token at construction time, so a later login
        // change isn't seen by this instance.
        this.api = RetrofitClient.getInstance().getApi();
        AppUtil.getAppPreferences(getApplication()).edit();
        loginManager = new LoginManager(getApplication());
        headers = new HashMap<>();
        headers.put("User-ID", loginManager.getuserid());
        headers.put("Authorization", loginManager.gettoken());
    }

    public void fetch(NewEligibilityListener eligibilityListener, EligibilityCalculatorModel eligibilityCalculatorModel) {
        Timber.e("search");
        if (AppUtil.isNetworkAvailable(getApplication())) {
            // The model is stamped with the logged-in user's id before it is sent.
            eligibilityCalculatorModel.setUserId(loginManager.getuserid());
            api.fetchEligibilityCourses(headers, eligibilityCalculatorModel).enqueue(new Callback<SearchResponseModel>() {
                @Override
                public void onResponse(Call<SearchResponseModel> call, Response<SearchResponseModel> response) {
                    // A non-2xx reply shows server_error in the no-result layout, without a toast.
                    if (!response.isSuccessful() || response.code() >= 300) {
                        eligibilityListener.setNoResultLayout(getApplication().getResources().getString(R.string.server_error));
                    } else {
                        // The list shows when either list is non-empty; with both null or empty the
                        // no-result layout shows no_result_found.
                        if (response.body() != null && ((response.body().getCourseList() != null && response.body().getCourseList().size() > 0)
                                || (response.body().getTestSeriesList() != null && response.body().getTestSeriesList().size() > 0))) {
                            // Both lists are passed as received, so one may be null or empty when
                            // the other has items.
                            eligibilityListener.setEligibilityListView(response.body().getCourseList(), response.body().getTestSeriesList());
                        } else {
                            eligibilityListener.setNoResultLayout(getApplication().getResources().getString(R.string.no_result_found));
                        }
                    }
                }

                @Override
                public void onFailure(Call<SearchResponseModel> call, Throwable t) {
                    Timber.e("search Failure : " + t.toString());
                    // A transport failure shows no_result_found in the layout but server_error in
                    // the toast.
                    eligibilityListener.setNoResultLayout(getApplication().getResources().getString(R.string.no_result_found));
                    Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Timber.e("search No Network");
            eligibilityListener.setNoResultLayout(getApplication().getResources().getString(R.string.no_connection));
            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }
}
