/*
 * Fetches one test's scored attempt and hands it back through LiveData. Each call to getResult
 * creates its own holder and its own request, so repeated calls share nothing.
 */
package com.tornevo.core.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.tornevo.core.model.TestAttemptServerResponseModel;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.LoginManager;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/** The server's record of a user's attempt at a test, as it scored it. */
public class TestRepository {

    /**
     * Empty and annotated for injection, so a DI container can construct it.
     */
    @Inject
    public TestRepository() {
    }

    /** Holds the scored attempt once the server answers; stays empty when it has none. */
    public LiveData<TestAttemptServerResponseModel> getResult(String userId, String testId) {
        MutableLiveData<TestAttemptServerResponseModel> result = new MutableLiveData<>();
        // Integer.parseInt runs before the request is queued, so a null or non-numeric test id
        // throws NumberFormatException to the caller.
        RetrofitClient.getInstance().getApi().getTestResult(LoginManager.getInstance().gettoken(), userId, Integer.parseInt(testId))
                .enqueue(new Callback<TestAttemptServerResponseModel>() {
                    @Override
                    public void onResponse(Call<TestAttemptServerResponseModel> call, Response<TestAttemptServerResponseModel> response) {
                        // A non-2xx reply or an empty body sets nothing, as does a failure, so
                        // observers see no value.
                        if (response.isSuccessful() && response.body() != null) {
                            result.setValue(response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<TestAttemptServerResponseModel> call, Throwable t) {
                        Timber.e("getResult onFailure %s", t.getMessage());
                    }
                });
        return result;
    }
}
