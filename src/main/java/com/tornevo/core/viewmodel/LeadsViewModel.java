/*
 * Records a lead for an item, given its id, type and remarks. It is sent with the logged-in user's
 * id and auth headers that are built once in the constructor. The constructor also opens the app
 * preferences and an editor for them.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.tornevo.core.R;
import com.tornevo.core.communication.PaymentResponse;
import com.tornevo.core.retrofit.Api;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

@SuppressWarnings({"unused","unchecked"})
public class LeadsViewModel extends AndroidViewModel {

    private static final String TAG = "LeadsViewModel";
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;
    private LoginManager loginManager;
    private Map<String, String> headers;
    private Api api;
    Type type;

    public LeadsViewModel(@NonNull Application application) {
        super(application);
        this.api = RetrofitClient.getInstance().getApi();
        // Preferences and their editor are opened here even though insertLead doesn't read them.
        sharedpreferences = AppUtil.getAppPreferences(getApplication());
        editor = sharedpreferences.edit();
        loginManager = new LoginManager(getApplication());
        headers = new HashMap<>();
        // User id and token are read once, so every insertLead call from this instance sends the
        // same values.
        headers.put("User-ID", loginManager.getuserid());
        headers.put("Authorization", loginManager.gettoken());
    }

    // This is fire-and-forget: there is no network check and no callback. Only logs, plus a long
    // toast on a rejection or transport failure, show the outcome.
    public void insertLead(int itemId, int itemType, String remarks) {
        // Logs the inputs at error level before the request is sent.
        Timber.e("Insert Leads : itemId - " + itemId + " itemType - " + itemType + " remarks - " + remarks);
        // The user id goes both in the headers and as a separate argument, and both are read from
        // LoginManager.
        api.insertLeads(headers, loginManager.getuserid(), itemId, itemType, remarks).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                // The body is logged only when present. Error replies have a null body here and
                // are logged with their code and toasted.
                if (response.body() != null) {
                    Timber.e("Insert Leads | onResponse Code :  " + response.code() + " Response " + response.body().toString());
                }
                if (!response.isSuccessful()) {
                    Timber.e("Insert Leads | onResponse Code :  " + response.code());
                    Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                Timber.e("Insert Leads | onFailure : " + t.getMessage());
                // The toast shows the exception's message text as it is, at long length.
                Toast.makeText(getApplication(),t.getMessage(),Toast.LENGTH_LONG).show();
            }
        });
    }
}
