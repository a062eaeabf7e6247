package com.tornevo.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.utils.LoginManager;
import com.tornevo.stub.StubBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** The app under test: the stub backend, a signed-in sample user, and the network switch. */
public final class TestApp {

    private TestApp() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the backend and signs in sample user 1 with a token the backend issued. */
    public static StubBackend signedIn() throws Exception {
        return signedIn("1");
    }

    public static StubBackend signedIn(String userId) throws Exception {
        // The view models' factory keeps the first Application it saw; each test has a new one.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        StubBackend backend = StubBackend.start(app());
        LoginManager loginManager = new LoginManager(app());
        loginManager.setuserid(userId);
        loginManager.settoken(backend.issueToken(userId));
        return backend;
    }

    public static void offline() {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Starts the activity the intent names, as Android would, and lets its first calls settle. */
    @SuppressWarnings("unchecked")
    public static Activity start(StubBackend backend, Intent intent) {
        try {
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            backend.settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
