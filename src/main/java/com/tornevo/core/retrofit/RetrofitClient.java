/*
 * Builds one Retrofit service for Api on the first getInstance call, under the class lock. It
 * takes its base URL from the base_url resource and converts bodies with Gson, and every later
 * caller gets that same Api.
 */
package com.tornevo.core.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.tornevo.core.Appx;
import com.tornevo.core.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static RetrofitClient instance;
    private final Api api;

    private RetrofitClient() {
        Handler mainThread = new Handler(Looper.getMainLooper());
        api = new Retrofit.Builder()
                .baseUrl(Appx.getContext().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks touch views: they run on the main thread on every host.
                .callbackExecutor(mainThread::post)
                .build()
                .create(Api.class);
    }

    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            // Appx must already hold a context here, since construction reads a string resource.
            instance = new RetrofitClient();
        }
        return instance;
    }

    public Api getApi() {
        return api;
    }
}
