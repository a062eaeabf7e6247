package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken (sign-in service; the app only revokes and logs out):
 * there is no current token unless a test's own call to {@link #setCurrentAccessToken} sets one.
 */
public class AccessToken {

    private static AccessToken current;

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
