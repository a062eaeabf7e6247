/*
 * Posts the session length, passed as a string of seconds, with the user's headers; the result is
 * only logged, so callers get no feedback.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.tornevo.core.model.GenericModel;
import com.tornevo.core.utils.AppUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/** Reports the length of the user's last session to the server. */
public class UserSessionViewModel extends CustomViewModel {

    public UserSessionViewModel(@NonNull Application application) {
        super(application);
    }

    public void postUserSession(String seconds) {
        // With no connection, the report is dropped with a log line and is not retried later.
        if (!AppUtil.isNetworkAvailable(getApplication())) {
            Timber.e("postUserSession No Network");
            return;
        }
        getApi().postUserSession(getHeaders(), seconds).enqueue(new Callback<GenericModel>() {
            @Override
            public void onResponse(Call<GenericModel> call, Response<GenericModel> response) {
                // Every HTTP status, success or not, just goes to the error log.
                Timber.e("postUserSession : %s", response.code());
            }

            @Override
            public void onFailure(Call<GenericModel> call, Throwable t) {
                Timber.e("postUserSession Failure : %s", t.toString());
            }
        });
    }
}
