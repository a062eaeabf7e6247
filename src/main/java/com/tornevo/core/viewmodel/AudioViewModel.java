/*
 * Loads the list of audio classes for the current user and passes it to an AudioListener. Failures
 * are reported through the inherited handleError as numeric codes. The call runs asynchronously
 * through Retrofit with headers from getHeaders, and the listener is reached only from the
 * callback.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;

import com.tornevo.core.listener.AudioListener;
import com.tornevo.core.model.AudioResponseModel;
import com.tornevo.core.utils.AppUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class AudioViewModel extends CustomViewModel {

    public AudioViewModel(Application application) {
        super(application);
    }

    public void fetchAudioList(AudioListener listener) {

        Timber.e("fetchAudioList");

        if (AppUtil.isNetworkAvailable(getApplication())) {

            // The second argument is fixed at -1 for every request.
            getApi()
                    .getAudioClasses(getHeaders(), -1)
                    .enqueue(new Callback<AudioResponseModel>() {
                        @Override
                        public void onResponse(Call<AudioResponseModel> call, Response<AudioResponseModel> response) {

                            Timber.e("fetchAudioList Code :%s", response.code());

                            if (response.isSuccessful() && response.code() < 300) {
                                if (response.body() != null) {
                                    Timber.e("fetchAudioList Response :%s", response.body());
                                    // The list is delivered before the size check, so an empty
                                    // list first reaches setView and is then followed by
                                    // handleError with 404, in that order.
                                    listener.setView(response.body().getAudioList());
                                    if (response.body().getAudioList().size() == 0) {
                                        handleError(listener, 404);
                                    }
                                }
                            } else {
                                handleError(listener, response.code());
                            }
                        }

                        @Override
                        public void onFailure(Call<AudioResponseModel> call, Throwable t) {
                            // Network and parsing failures all map to 500; having no network at
                            // all maps to 1001 below.
                            handleError(listener, 500);
                        }
                    });
        } else {
            handleError(listener, 1001);
        }
    }
}
