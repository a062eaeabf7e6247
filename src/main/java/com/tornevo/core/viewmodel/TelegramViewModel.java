/*
 * Fetches the list for a course id and tells a TelegramListener either to show it or to show its
 * empty layout; an empty list and a network failure lead to the same empty layout.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.tornevo.core.listener.TelegramListener;
import com.tornevo.core.model.TelegramResponse;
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

public class TelegramViewModel extends AndroidViewModel {

    private static final String TAG = "TelegramViewModel";

    private Api api;
    private LoginManager loginManager;
    /**
     * The User-ID and Authorization values are captured once at construction and sent with every
     * fetch.
     */
    private Map<String, String> headers;

    public TelegramViewModel(@NonNull Application application) {
        super(application);
        this.api = RetrofitClient.getInstance().getApi();
        this.loginManager = new LoginManager(getApplication());
        this.headers = new HashMap<>();
        headers.put("User-ID", loginManager.getuserid());
        headers.put("Authorization", loginManager.gettoken());
    }

    /**
     * Offline, nothing is sent and no listener method is called. An unsuccessful code or a null
     * body also gives no callback, so the listener keeps its current state.
     */
    public void fetch(TelegramListener telegramListener, String courseid) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            api.getTelegram(headers, courseid).enqueue(new Callback<TelegramResponse>() {
                @Override
                public void onResponse(Call<TelegramResponse> call, Response<TelegramResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // An empty list is treated the same as a failure and shows the no-data
                        // layout instead of an empty list.
                        if (response.body().getData().isEmpty()) {
                            telegramListener.setNoDataLayout();
                        } else {
                            telegramListener.setTelegramList(response.body().getData());
                        }
                    }
                }

                @Override
                public void onFailure(Call<TelegramResponse> call, Throwable t) {
                    Timber.e("Telegram Failure : " + t.toString());
                    telegramListener.setNoDataLayout();
                }
            });
        }
    }
}
