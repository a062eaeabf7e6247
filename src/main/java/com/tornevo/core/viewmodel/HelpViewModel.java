/*
 * Submits a help request with name, email, number, issue, description and type to the backend, and
 * tells a listener whether it went through. Auth headers are built once from the stored login in
 * the constructor. Every call ends with exactly one listener call and one toast. Success comes
 * from a 2xx reply; an error reply, a transport failure or no network all count as failure.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;

import com.tornevo.core.R;
import com.tornevo.core.listener.HelpListener;
import com.tornevo.core.model.HelpResponseModel;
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
public class HelpViewModel extends AndroidViewModel {

    private static final String TAG = "HelpViewModel";
    private LoginManager loginManager;
    private Map<String, String> headers;
    private Api api;

    public HelpViewModel(Application application) {
        super(application);
        this.api = RetrofitClient.getInstance().getApi();
        loginManager = new LoginManager(getApplication());
        headers = new HashMap<>();
        headers.put("User-ID", loginManager.getuserid());
        headers.put("Authorization", loginManager.gettoken());
    }

    // All arguments are forwarded unchanged to the API, and none are checked here.
    public void callHelp(HelpListener helpListener, String name, String email, String number, String issue, String desc, String type) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            api.help(headers, name, email, number, issue, desc, type).enqueue(new Callback<HelpResponseModel>() {
                @Override
                public void onResponse(Call<HelpResponseModel> call, Response<HelpResponseModel> response) {
                    // Only a 2xx reply confirms the issue; an error reply is a failure.
                    if (response.isSuccessful() && response.code() < 300) {
                        Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.issue_submitted_successfully), Toast.LENGTH_SHORT).show();
                        helpListener.onSuccess();
                    } else {
                        Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                        helpListener.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<HelpResponseModel> call, Throwable t) {
                    // Transport failures are logged, then shown the same server_error toast as an
                    // error reply.
                    Timber.e("callHelp Failure : " + t.toString());
                    Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    helpListener.onFailure();
                }
            });
        } else {
            // With no network, no request is made. The listener is told first, then no_connection
            // is toasted.
            Timber.e("callHelp No Network");
            helpListener.onFailure();
            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }
}
