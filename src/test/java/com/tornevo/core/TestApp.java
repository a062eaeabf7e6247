package com.tornevo.core;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.tornevo.core.utils.LoginManager;
import com.tornevo.stub.StubBackend;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/** The app under test: the stub backend, a signed-in sample user, and the network switch. */
public final class TestApp {

    private TestApp() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the backend and signs in sample user 1 with a token the backend issued. */
    public static StubBackend signedIn() throws IOException {
        StubBackend backend = StubBackend.start(app());
        LoginManager loginManager = new LoginManager(app());
        loginManager.setuserid("1");
        loginManager.settoken(backend.issueToken("1"));
        return backend;
    }

    public static void offline() {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }
}
