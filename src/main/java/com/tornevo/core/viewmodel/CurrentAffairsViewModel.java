/*
 * Loads current-affair bytes from the server, keeps the latest response as JSON in app
 * preferences, and hands the list to a CurrentAffairBytesListener. currentAffairBytes fetches the
 * list and caches it. getByteList later rebuilds the cached list without a network call, so it has
 * data only after at least one successful fetch. Errors reach the listener's error layout as a
 * message string rather than a code.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;

import com.tornevo.core.R;
import com.tornevo.core.listener.CurrentAffairBytesListener;
import com.tornevo.core.model.CurrentAffairBytesModel;
import com.tornevo.core.model.CurrentAffairBytesResponseModel;
import com.tornevo.core.retrofit.Api;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class CurrentAffairsViewModel extends AndroidViewModel {
    private static final String TAG = CurrentAffairsViewModel.class.getSimpleName();

    private Api api;
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;
    private LoginManager loginManager;
    /**
     * Built once in the constructor; every request reuses the user id and token read at that
     * moment.
     */
    private Map<String, String> headers;

    Type type;

    public CurrentAffairsViewModel(Application application) {
        super(application);

        this.api = RetrofitClient.getInstance().getApi();
        this.sharedpreferences = AppUtil.getAppPreferences(getApplication());
        this.editor = sharedpreferences.edit();
        this.loginManager = new LoginManager(getApplication());

        headers = new HashMap<>();
        headers.put("User-ID", loginManager.getuserid());
        headers.put("Authorization", loginManager.gettoken());
    }

    public void currentAffairBytes(CurrentAffairBytesListener currentAffairBytesListener, int start) {
        String categoryId = "en";
        // The category "en" is written under the key "en" and committed synchronously, so the
        // reads on the next lines return it.
        editor.putString("en", categoryId);
        editor.commit();

        Timber.e("start : " + start + " " + sharedpreferences.getString("en", ""));

        // The start argument is passed through unchanged with the category just read back from
        // preferences.
        api.currentAffairBytes(headers, start, sharedpreferences.getString("en", "")).enqueue(new Callback<CurrentAffairBytesResponseModel>() {
            @Override
            public void onResponse(Call<CurrentAffairBytesResponseModel> call, Response<CurrentAffairBytesResponseModel> response) {

                Timber.e("currentAffairBytes onResponse " + response.code());

                if (response.isSuccessful() && response.body() != null) {

                    Timber.e("Body : " + response.body().toString());

                    // Each successful response overwrites BYTES_LIST, so the cache holds only the
                    // most recent list, not every list loaded.
                    editor.putString("BYTES_LIST", new Gson().toJson(response.body().getCurrentAffairBytesModelArrayList()));
                    editor.commit();

                    currentAffairBytesListener.setBytes(response.body().getCurrentAffairBytesModelArrayList());
                } else {
                    // A status outside 2xx or a missing body shows the server-error text. A
                    // transport failure, handled below, shows the no-bytes text both as a toast
                    // and on the layout.
                    currentAffairBytesListener.setLayoutForApiError(getApplication().getResources().getString(R.string.server_error));
                }
            }

            @Override
            public void onFailure(Call<CurrentAffairBytesResponseModel> call, Throwable t) {
                Timber.e("currentAffairBytes onFailure " + t.getMessage());
                Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_bytes_found), Toast.LENGTH_SHORT).show();
                currentAffairBytesListener.setLayoutForApiError(getApplication().getResources().getString(R.string.no_bytes_found));
            }
        });
    }

    public void getByteList(CurrentAffairBytesListener listener) {
        type = new TypeToken<ArrayList<CurrentAffairBytesModel>>() {
        }.getType();
        // The stored value defaults to null, so Gson returns null when nothing has been cached.
        List<CurrentAffairBytesModel> bytes = new Gson().fromJson(sharedpreferences.getString("BYTES_LIST", null), type);
        // The cast holds because the type token asks Gson for an ArrayList. A missing or empty
        // list goes to the error layout instead.
        if (bytes != null && bytes.size() > 0) listener.setBytes((ArrayList<CurrentAffairBytesModel>) bytes);
        else listener.setLayoutForApiError(getApplication().getResources().getString(R.string.no_bytes_found));
    }
}
