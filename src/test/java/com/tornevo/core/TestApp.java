package com.tornevo.core;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.utils.LoginManager;
import com.tornevo.stub.StubBackend;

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
}
