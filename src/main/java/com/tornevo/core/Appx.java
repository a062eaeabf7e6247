package com.tornevo.core;

import android.app.Application;
import android.content.Context;

import com.tornevo.core.di.DaggerTestComponent;
import com.tornevo.core.di.TestComponent;

import timber.log.Timber;

public class Appx extends Application {

    private static Context context;
    private TestComponent mTestComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Timber.plant(new Timber.DebugTree());
    }

    public static Context getContext() {
        return context;
    }

    public TestComponent getmTestComponent() {
        if (mTestComponent == null) {
            mTestComponent = DaggerTestComponent.create();
        }
        return mTestComponent;
    }
}
