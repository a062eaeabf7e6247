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
    public boolean isSignInRequired() {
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

    public void setname(String name) {
        preferences.edit().putString("NAME", name).apply();
    }

    public String getname() {
        return preferences.getString("NAME", "");
    }

    public void setEmailid(String email) {
        preferences.edit().putString("EMAIL", email).apply();
    }

    public String getEmailid() {
        return preferences.getString("EMAIL", "");
    }

    public void setNumber(String number) {
        preferences.edit().putString("NUMBER", number).apply();
    }

    public String getnumber() {
        return preferences.getString("NUMBER", "");
    }

    public void setusername(String username) {
        preferences.edit().putString("USERNAME", username).apply();
    }

    public void setIsTester(boolean isTester) {
        preferences.edit().putBoolean("IS_TESTER", isTester).apply();
    }

    /** The chosen app categories as a JSON list of ids, "-1" until some are saved. */
    public String getAppCategory() {
        return preferences.getString("APP_CATEGORY", "-1");
    }

    public void setAppCategory(String category) {
        preferences.edit().putString("APP_CATEGORY", category).apply();
    }

    /** The push-messaging token of this install, "" until one is stored. */
    public String getFireBaseToken() {
        return preferences.getString("FIREBASE_TOKEN", "");
    }

    public void setIsTokenChanged(boolean changed) {
        preferences.edit().putBoolean("IS_TOKEN_CHANGED", changed).apply();
    }

    /** Signs the user out: drops everything stored here. */
    public void ClearSharedPrefs() {
        preferences.edit().clear().apply();
    }
}
