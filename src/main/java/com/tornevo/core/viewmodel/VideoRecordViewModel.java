/*
 * Builds its own API client and login headers instead of using the shared view model base, then
 * checks the blocked list and reports video views. The headers are filled once in the constructor,
 * so they carry the user id and token as they were when the view model was created.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.tornevo.core.firebase.FireBaseDatabaseManager;
import com.tornevo.core.model.StatusResponseModel;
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

/** A recorded video's side: whether the user may comment, and counting its views. */
public class VideoRecordViewModel extends AndroidViewModel {

    private final LoginManager loginManager;
    private final Map<String, String> headers = new HashMap<>();
    private final Api api;

    public VideoRecordViewModel(Application application) {
        super(application);
        api = RetrofitClient.getInstance().getApi();
        loginManager = new LoginManager(getApplication());
        headers.put("User-ID", loginManager.getuserid());
        headers.put("Authorization", loginManager.gettoken());
    }

    /** Whether the user is on the database's blocked list. */
    public boolean isUserBlocked() {
        // Answered synchronously from FireBaseDatabaseManager, keyed by the stored user id.
        return FireBaseDatabaseManager.getInstance(getApplication()).isBlocked(loginManager.getuserid());
    }

    public void updateVideoViews(String videoId, int viewCount) {
        // With no connection, the view count is not sent at all and nothing is queued.
        if (!AppUtil.isNetworkAvailable(getApplication())) return;
        api.updateVideoViews(headers, videoId, viewCount).enqueue(new Callback<StatusResponseModel>() {
            @Override
            public void onResponse(Call<StatusResponseModel> call, Response<StatusResponseModel> response) {
                // Only logged; the caller learns nothing of success or failure.
                Timber.d("updateVideoViews %s: %s", videoId, response.code());
            }

            @Override
            public void onFailure(Call<StatusResponseModel> call, Throwable t) {
                Timber.e("updateVideoViews Failure : %s", t.toString());
            }
        });
    }
}
