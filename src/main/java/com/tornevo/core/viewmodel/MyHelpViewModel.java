/*
 * Loads the signed-in user's help requests and tells the listener either to show them or which
 * message to show in their place. The listener hears exactly once per call, whether the device is
 * offline, the answer fails, or requests come back.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.tornevo.core.R;
import com.tornevo.core.listener.MyHelpListener;
import com.tornevo.core.model.UserHelpResponseModel;
import com.tornevo.core.utils.AppUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The signed-in user's help requests. */
public class MyHelpViewModel extends CustomViewModel {

    public MyHelpViewModel(@NonNull Application application) {
        super(application);
    }

    public void getUserHelps(MyHelpListener listener) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            getApi().getUserHelps(getHeaders()).enqueue(new Callback<UserHelpResponseModel>() {
                @Override
                public void onResponse(@NonNull Call<UserHelpResponseModel> call, @NonNull Response<UserHelpResponseModel> response) {
                    // Three outcomes: a non-empty list is shown. A 2xx with no body, no data or an
                    // empty list shows the no-result text. A non-2xx shows the server-error text.
                    if (response.isSuccessful() && response.body() != null && response.body().getData() != null
                            && !response.body().getData().isEmpty()) {
                        listener.setView(response.body().getData());
                    } else if (response.isSuccessful()) {
                        listener.setLayoutForNoResult(getApplication().getString(R.string.no_result_found));
                    } else {
                        listener.setLayoutForNoResult(getApplication().getString(R.string.server_error));
                    }
                }

                @Override
                public void onFailure(@NonNull Call<UserHelpResponseModel> call, @NonNull Throwable t) {
                    // A transport failure shows the same server-error text as a failing status.
                    listener.setLayoutForNoResult(getApplication().getString(R.string.server_error));
                }
            });
        } else {
            // Offline, no request is made and the no-connection text is shown.
            listener.setLayoutForNoResult(getApplication().getString(R.string.no_connection));
        }
    }
}
