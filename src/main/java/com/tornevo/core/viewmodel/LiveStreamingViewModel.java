/*
 * Watches the status node of a live class in the Firebase database and fetches a video's quality
 * list from the API, sending each result to a LiveStreamingListener. It extends AndroidViewModel
 * directly, so it builds its own Api and headers instead of using CustomViewModel's. The status
 * listener works like the quiz one: one at a time, removed by the given key before a new one is
 * added, and left in place until removeVideoStatusListener runs with that same key.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.ValueEventListener;
import com.tornevo.core.firebase.FireBaseDatabaseManager;
import com.tornevo.core.listener.LiveStreamingListener;
import com.tornevo.core.model.QualityResponse;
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

/** A live stream's side: its status as the teacher sets it, and its video qualities. */
public class LiveStreamingViewModel extends AndroidViewModel {

    /**
     * Filled once in the constructor from the user id and token read at that moment, then reused
     * for every quality request.
     */
    private final Map<String, String> headers = new HashMap<>();
    private final Api api;
    private ValueEventListener statusListener;

    public LiveStreamingViewModel(@NonNull Application application) {
        super(application);
        api = RetrofitClient.getInstance().getApi();
        LoginManager loginManager = new LoginManager(application);
        headers.put("User-ID", loginManager.getuserid());
        headers.put("Authorization", loginManager.gettoken());
    }

    /** Each status the class's key holds goes to isLive ("0": ended). */
    public void fetchStatus(LiveStreamingListener listener, String key) {
        removeVideoStatusListener(key);
        // The callback runs on the first read and again on each change to the status node.
        statusListener = FireBaseDatabaseManager.getInstance(getApplication()).getClassReference(key).child("status").addValueEventListener(new FireBaseDatabaseManager.Listener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The value is turned into text whatever its stored type, so the number 0 and the
                // string "0" both reach isLive as "0". A missing node sends nothing.
                if (snapshot.exists()) listener.isLive(String.valueOf(snapshot.getValue()));
            }
        });
    }

    public void removeVideoStatusListener(String key) {
        if (statusListener != null) FireBaseDatabaseManager.getInstance(getApplication()).getClassReference(key).child("status").removeEventListener(statusListener);
        statusListener = null;
    }

    public void getVideoQualities(String videoId, LiveStreamingListener listener) {
        // Offline, and on any failed or empty answer, nothing reaches the listener; a transport
        // failure is only logged.
        if (!AppUtil.isNetworkAvailable(getApplication())) return;
        api.getVideoQualities(headers, videoId).enqueue(new Callback<QualityResponse>() {
            @Override
            public void onResponse(Call<QualityResponse> call, Response<QualityResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null)
                    listener.setQuality(response.body().getData());
            }

            @Override
            public void onFailure(Call<QualityResponse> call, Throwable t) {
                Timber.e("getVideoQualities Failure : %s", t.toString());
            }
        });
    }
}
