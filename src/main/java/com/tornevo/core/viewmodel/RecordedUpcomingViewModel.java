/*
 * Fetches the recorded and upcoming classes for one course and reports progress and results to a
 * listener. The request passes only the start value "-1" and the course id. The constructor fills
 * a header map from the stored user id and token, but this call does not send it. Loading is
 * raised before the call is queued and cleared in both callbacks. Data reaches the listener only
 * when the response is successful and has a body.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.tornevo.core.listener.RecordedUpcomingListener;
import com.tornevo.core.model.RecordedUpcomingResponseModel;
import com.tornevo.core.retrofit.Api;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecordedUpcomingViewModel extends AndroidViewModel {

    private static final String TAG = "RecordedUpcomingViewModel";
    private Api api = RetrofitClient.getInstance().getApi();
    private SharedPreferences sharedpreferences = AppUtil.getAppPreferences(getApplication());
    private SharedPreferences.Editor editor = sharedpreferences.edit();
    private LoginManager loginManager = new LoginManager(getApplication());
    private Type type;
    /**
     * Filled once in the constructor, so it keeps the user id and token that were stored when this
     * instance was created.
     */
    private Map<String, String> headers = new HashMap<>();

    public RecordedUpcomingViewModel(@NonNull Application application) {
        super(application);
        headers.put("User-ID", loginManager.getuserid());
        headers.put("Authorization", loginManager.gettoken());
    }

    public void getRecordedUpcomingClasses(@NonNull RecordedUpcomingListener listener, String courseId) {
        // The flag is raised before enqueue, so the listener shows loading even when the call
        // fails at once.
        listener.loadingData(true);
        api.getRecordedAndUpcomingClasses("-1", courseId).enqueue(new Callback<RecordedUpcomingResponseModel>() {
            @Override
            public void onResponse(Call<RecordedUpcomingResponseModel> call, Response<RecordedUpcomingResponseModel> response) {
                // A non-2xx response or an empty body only clears the loading flag; noData is
                // raised only on transport failure.
                if (response.isSuccessful() && response.body() != null) {
                    // Only the wrapped data model is passed on, not the whole response.
                    listener.setData(response.body().getRecordedUpcomingDataModel());
                }
                listener.loadingData(false);
            }

            @Override
            public void onFailure(Call<RecordedUpcomingResponseModel> call, Throwable t) {
                listener.loadingData(false);
                // Loading is cleared before noData is raised, so the listener sees these two calls
                // in that order.
                listener.noData(true);
            }
        });
    }

}
