package com.tornevo.core.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.tornevo.core.R;
import com.tornevo.core.listener.CustomListener;
import com.tornevo.core.retrofit.Api;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.LoginManager;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class CustomViewModel extends AndroidViewModel {

    private final LoginManager loginManager;

    public CustomViewModel(@NonNull Application application) {
        super(application);
        loginManager = new LoginManager(application);
    }

    public Api getApi() {
        return RetrofitClient.getInstance().getApi();
    }

    public LoginManager getLoginManager() {
        return loginManager;
    }

    /** The signed-in user's headers, read on each call. */
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-ID", loginManager.getuserid());
        headers.put("Authorization", loginManager.gettoken());
        return headers;
    }

    /** 1001 offline, 404 nothing found, 500 failure, else the HTTP code. */
    public void handleError(CustomListener listener, int code) {
        Timber.e("handleError Code :%s", code);
        if (code == 1001) {
            listener.setLayoutForNoConnection();
        } else if (code == 404) {
            listener.setLayoutForApiError(getApplication().getString(R.string.no_result_found));
        } else if (code == 500) {
            listener.setLayoutForApiError(getApplication().getString(R.string.server_error));
        } else {
            listener.setLayoutForApiError(getApplication().getString(R.string.server_error) + " (" + code + ")");
        }
    }
}
