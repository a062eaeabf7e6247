/*
 * Keeps the application context in a static field for code that has no Context of its own, and
 * plants Timber's debug tree at start so log calls print. The two Dagger components are each built
 * on first request and the same instance is returned after that.
 */
package com.tornevo.core;

import android.app.Application;
import android.content.Context;

import com.tornevo.core.di.DaggerTestComponent;
import com.tornevo.core.di.DaggerUserComponent;
import com.tornevo.core.di.TestComponent;
import com.tornevo.core.di.UserComponent;

import timber.log.Timber;

public class Appx extends Application {

    private static Context context;
    private TestComponent mTestComponent;
    private UserComponent mUserComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Timber.plant(new Timber.DebugTree());
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }

    public TestComponent getmTestComponent() {
        if (mTestComponent == null) {
            mTestComponent = DaggerTestComponent.create();
        }
        return mTestComponent;
    }

    public UserComponent getUserComponent() {
        if (mUserComponent == null) {
            mUserComponent = DaggerUserComponent.create();
        }
        return mUserComponent;
    }
}
