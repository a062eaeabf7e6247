/*
 * Stores the chosen app language and reads it back. setLanguage updates the in-memory
 * Constants.language and also writes it under "LANGUAGE" in the app preferences. getLanguage reads
 * only the stored value and returns "en" when nothing has been saved.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.tornevo.core.constant.Constants;
import com.tornevo.core.retrofit.Api;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class SettingViewModel extends AndroidViewModel {

    private static final String TAG = "SettingViewModel";
    private Api api = RetrofitClient.getInstance().getApi();
    private SharedPreferences sharedpreferences = AppUtil.getAppPreferences(getApplication());
    private SharedPreferences.Editor editor = sharedpreferences.edit();
    private LoginManager loginManager = new LoginManager(getApplication());
    Type type;
    private Map<String, String> headers = new HashMap<>();

    public SettingViewModel(@NonNull Application application) {
        super(application);
        headers.put("User-ID", loginManager.getuserid());
        headers.put("Authorization", loginManager.gettoken());
    }

    public void setLanguage(String language){
        Constants.language = language;
        editor.putString("LANGUAGE",language);
        // commit writes synchronously, so this call blocks the calling thread until the write
        // finishes.
        editor.commit();
    }

    public String getLanguage(){
        // Constants.language is not read here. After a new process starts, only the stored value
        // remains.
        return sharedpreferences.getString("LANGUAGE", "en");
    }
}
