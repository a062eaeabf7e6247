/*
 * Requests the device's Firebase Cloud Messaging token asynchronously, saves it to the private
 * "LOGIN" preferences and posts it to a new LiveData. On failure it only logs, and the LiveData
 * never gets a value.
 */
package com.tornevo.core.firebase;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.messaging.FirebaseMessaging;
import com.tornevo.core.Appx;

import timber.log.Timber;

/** The device's messaging token, kept where LoginManager.getFireBaseToken() reads it ("LOGIN", FIREBASE_TOKEN). */
public class MyFirebaseMessagingService {

    public static LiveData<String> getToken() {
        MutableLiveData<String> token = new MutableLiveData<>();
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // The preference is written before setValue, so observers that read the
                // preferences already find the token.
                Appx.getContext().getSharedPreferences("LOGIN", Context.MODE_PRIVATE).edit().putString("FIREBASE_TOKEN", task.getResult()).apply();
                token.setValue(task.getResult());
            } else {
                Timber.e(task.getException(), "Fetching the messaging token failed");
            }
        });
        return token;
    }
}
