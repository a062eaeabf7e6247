package com.facebook.login;

import com.facebook.AccessToken;

/** Stand-in for the Facebook SDK's LoginManager: logging out drops the current token. */
public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
        System.out.println("Facebook log out");
        AccessToken.setCurrentAccessToken(null);
    }
}
