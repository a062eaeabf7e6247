package com.tornevo.core;

import android.app.Application;
import android.content.Context;

import timber.log.Timber;

public class Appx extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Timber.plant(new Timber.DebugTree());
    }

    public static Context getContext() {
        return context;
    }
}
