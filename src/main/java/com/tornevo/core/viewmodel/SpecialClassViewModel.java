/*
 * Loads special-class videos for a course in two forms: live and upcoming, or live, upcoming and
 * recorded. It hands each result to its own listener method. Both methods write start "-1" and the
 * course id into one shared params map and send it with headers built from the stored user id and
 * token. Each raises loading only when the network is up, and offline it only clears loading. On
 * success the data is delivered without clearing loading. A non-2xx status, a missing body or a
 * failure clears loading.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.tornevo.core.listener.SpecialClassListener;
import com.tornevo.core.model.LiveUpcomingRecordedResponse;
import com.tornevo.core.model.LiveUpcomingResponse;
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

import timber.log.Timber;

public class SpecialClassViewModel extends AndroidViewModel {

    private static final String TAG = "SpecialClassViewModel";
    private LoginManager loginManager ;
    private SharedPreferences sharedpreferences ;
    private SharedPreferences.Editor editor ;
    private Api api;
    private Type type;
    private Map<String, String> headers;
    /**
     * Shared by both methods. Each call overwrites start and courseid, so the map holds the course
     * id from the latest call.
     */
    Map<String, String> params;

    public SpecialClassViewModel(@NonNull Application application) {
        super(application);
        loginManager = new LoginManager(application);
        sharedpreferences = AppUtil.getAppPreferences(getApplication());
        editor = sharedpreferences.edit();
        api = RetrofitClient.getInstance().getApi();
        // Both maps are created before the next lines write into headers.
        headers = new HashMap<>();params = new HashMap<>();
        headers.put("User-ID", loginManager.getuserid());
        headers.put("Authorization", loginManager.gettoken());
    }

    public void getSpecialClassVideos(String courseId, SpecialClassListener specialClassListener) {
        params.put("start", "-1");
        params.put("courseid", courseId);
        if (AppUtil.isNetworkAvailable(getApplication())) {
            // Loading is raised only after the network check passes.
            specialClassListener.loadingData(true);
            api.getLiveUpcomingCourses(headers, params).enqueue(new Callback<LiveUpcomingResponse>() {
                @Override
                public void onResponse(@NonNull Call<LiveUpcomingResponse> call, @NonNull Response<LiveUpcomingResponse> response) {
                    // Success delivers data without calling loadingData(false); a non-2xx status
                    // or empty body clears it, as failure and the offline path do.
                    if(response.isSuccessful() && response.body()!=null) {
                        // The server message is logged at error level as a trace of the response.
                        Timber.e(response.body().getMessage());
                        specialClassListener.getSpecialClasses(response.body().getData());
                    } else {
                        specialClassListener.loadingData(false);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<LiveUpcomingResponse> call, @NonNull Throwable t) {
                    specialClassListener.loadingData(false);
                }
            });
        }
        else {
            specialClassListener.loadingData(false);
        }
    }

    /**
     * Works like getSpecialClassVideos, but calls the endpoint that also returns recorded classes
     * and delivers the data to getSpecialRecordedClasses.
     */
    public void getHorizontalSpecialClassVideos(String courseId, SpecialClassListener specialClassListener) {
        params.put("start", "-1");
        params.put("courseid", courseId);
        if (AppUtil.isNetworkAvailable(getApplication())) {
            specialClassListener.loadingData(true);
            api.getLiveUpcomingRecordedCourses(headers, params).enqueue(new Callback<LiveUpcomingRecordedResponse>() {
                @Override
                public void onResponse(@NonNull Call<LiveUpcomingRecordedResponse> call, @NonNull Response<LiveUpcomingRecordedResponse> response) {
                    // The status code is logged before the body check, so failed statuses are
                    // logged too.
                    Timber.e("getHorizontalSpecialClassVideos : %s", response.code());
                    if(response.isSuccessful() && response.body()!=null) {
                        Timber.e(response.body().getMessage());
                        // As in the live call, loading is not cleared on this path.
                        specialClassListener.getSpecialRecordedClasses(response.body().getData());
                    } else {
                        specialClassListener.loadingData(false);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<LiveUpcomingRecordedResponse> call, @NonNull Throwable t) {
                    specialClassListener.loadingData(false);
                }
            });
        }
        else {
            // Offline, the listener gets only loading false, with no error or no-data signal.
            specialClassListener.loadingData(false);
        }
    }
}
