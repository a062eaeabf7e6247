/*
 * Asks the server for the concepts under one course, subject and topic, and reports the outcome to
 * an AllConceptListener. The result is either a list of concepts or an error code passed to the
 * inherited handleError. The request carries the stored user id and token as headers and runs
 * asynchronously through Retrofit, so the listener is reached only from the callback, after
 * fetchAllConcepts has returned.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;

import com.tornevo.core.communication.AllConceptsResponse;
import com.tornevo.core.listener.AllConceptListener;
import com.tornevo.core.utils.AppUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class AllConceptViewModel extends CustomViewModel {


    public AllConceptViewModel(Application application) {
        super(application);
    }

    public void fetchAllConcepts(String courseId, String subjectid, String topicid, AllConceptListener listener) {

        // No request is made while offline; the listener gets code 1001 straight away.
        if (AppUtil.isNetworkAvailable(getApplication())) {
            // Headers are built fresh on each call, so the login manager's current user id and
            // token are used every time.
            Map<String, String> headers = new HashMap<>();
            headers.put("User-ID", getLoginManager().getuserid());
            headers.put("Authorization", getLoginManager().gettoken());

            Map<String, String> params = new HashMap<>();
            params.put("courseid", courseId);
            params.put("subjectid", subjectid);
            params.put("topicid", topicid);

            getApi().getAllConcepts(headers, params).enqueue(new Callback<AllConceptsResponse>() {

                @Override
                public void onResponse(Call<AllConceptsResponse> call, Response<AllConceptsResponse> response) {

                    Timber.e("fetchAllConcepts Code :%s", response.code());

                    // Any status outside 2xx, for example 401, is passed to handleError unchanged.
                    if (response.isSuccessful() && response.code() < 300) {

                        // A successful reply with no body or no concepts is treated the same as not found.
                        if (response.body() != null && response.body().getData() != null && !response.body().getData().isEmpty()) {
                            Timber.e("fetchAllConcepts Code :%s", response.code());
                            listener.setView(response.body().getData());
                        } else {
                            handleError(listener, 404);
                        }

                    } else {
                        handleError(listener, response.code());
                    }
                }

                @Override
                public void onFailure(Call<AllConceptsResponse> call, Throwable t) {
                    // A transport failure such as a timeout has no status code, so 500 is passed
                    // instead.
                    handleError(listener, 500);
                }
            });

        } else {
            handleError(listener, 1001);
        }
    }
}
