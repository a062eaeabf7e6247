package com.tornevo.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tornevo.core.Appx;

/** The signed-in user, kept in the preferences file "LOGIN". */
public class LoginManager {

    private static final String PREFERENCES = "LOGIN";
    private final SharedPreferences preferences;

    public LoginManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static LoginManager getInstance() {
        return new LoginManager(Appx.getContext());
    }

    /** The stored login flag: true (the default of a fresh install) means the user must sign in. */
    public boolean isLoggedIn() {
        return preferences.getBoolean("LOGIN_STATUS", true);
    }

    public void SetLoginStatus(boolean status) {
        preferences.edit().putBoolean("LOGIN_STATUS", status).apply();
    }

    public void setuserid(String userId) {
        preferences.edit().putString("USER_ID", userId).apply();
    }

    public void settoken(String token) {
        preferences.edit().putString("TOKEN", token).apply();
    }

    public String getuserid() {
        return preferences.getString("USER_ID", "");
    }

    public String gettoken() {
        return preferences.getString("TOKEN", "");
    }

    /** Testers' downloads are kept unencrypted. */
    public boolean getIsTester() {
        return preferences.getBoolean("IS_TESTER", false);
    }
}
