/*
 * Fetches the feed through the API and headers inherited from CustomViewModel and hands the data
 * to a listener. Every failure is routed as a code to the inherited handleError.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.tornevo.core.listener.FeedListener;
import com.tornevo.core.model.FeedResponseModel;
import com.tornevo.core.utils.AppUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedViewModel extends CustomViewModel {

    public FeedViewModel(@NonNull Application application) {
        super(application);
    }

    public void getFeed(FeedListener feedListener) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            getApi().getFeed(getHeaders(),0).enqueue(new Callback<FeedResponseModel>() {
                @Override
                public void onResponse(@NonNull Call<FeedResponseModel> call, @NonNull Response<FeedResponseModel> response) {
                    // Codes passed on: a null body or empty data gives 404, a non-2xx reply gives
                    // its own code, and a transport failure gives 500.
                    if (response.isSuccessful() && response.code() < 300) {
                        if (response.body() == null || response.body().getData().isEmpty()) {
                            handleError(feedListener, 404);
                        } else {
                            feedListener.setView(response.body().getData());
                        }
                    } else {
                        handleError(feedListener, response.code());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<FeedResponseModel> call, @NonNull Throwable t) {
                    handleError(feedListener, 500);
                }
            });
        } else {
            // 1001: no network connection
            handleError(feedListener, 1001);
        }
    }

}
