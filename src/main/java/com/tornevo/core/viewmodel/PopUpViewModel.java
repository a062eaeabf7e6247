/*
 * Keeps a local list of server pop-ups in SharedPreferences and tracks which ones have already
 * been shown. fetchPopUps downloads pop-ups, merges new ids into the stored list without touching
 * existing entries, saves the list and the server's total, and gives the listener only the unshown
 * entries via getFilteredList. updatePopUpList later marks a pop-up as shown, which keeps it out
 * of that filtered result. isPopUpPresent reads the saved total.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;

import com.tornevo.core.R;
import com.tornevo.core.listener.PopUpListener;
import com.tornevo.core.model.PopUpModel;
import com.tornevo.core.model.PopUpResponseModel;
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

public class PopUpViewModel extends AndroidViewModel {

    private static final String TAG = "PopUpViewModel";
    private Api api;
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;
    private LoginManager loginManager;
    Type type;


    private Map<String, String> headers;


    public PopUpViewModel(Application application) {
        super(application);
        api = RetrofitClient.getInstance().getApi();
        sharedpreferences = AppUtil.getAppPreferences(application);
        editor = sharedpreferences.edit();
        loginManager = new LoginManager(getApplication());
        headers = new HashMap<>();
        headers.put("User-ID", loginManager.getuserid());
        headers.put("Authorization", loginManager.gettoken());

    }

    /**
     * Does nothing beyond a toast when offline. On success the stored list is updated before the
     * listener, if one is set, is called.
     */
    public void fetchPopUps(PopUpListener popUpListener) {
        Timber.e("fetchPopUps");
        if (AppUtil.isNetworkAvailable(getApplication())) {
            api.getPopUps(
                    loginManager.gettoken(),
                    loginManager.getuserid(),
                    0,
                    loginManager.getuserid()
            ).enqueue(new Callback<PopUpResponseModel>() {
                @Override
                public void onResponse(Call<PopUpResponseModel> call, Response<PopUpResponseModel> response) {
                    Timber.e("PopUp : %s", response.code());
                    if (response.isSuccessful() && response.code() < 300 && response.body() != null) {
                        // getPopUps decodes a fresh list on each call, so adding to newList leaves
                        // the list used for id comparison unchanged.
                        List<PopUpModel> popUpModels = getPopUps();
                        List<PopUpModel> newList = getPopUps();
                        // Incoming pop-ups whose id is already stored are skipped, so stored
                        // entries keep their shown flag. With an empty store, the response list is
                        // used as it is.
                        if (popUpModels.size() > 0) {
                            for (PopUpModel model : response.body().getPopUpModelArrayList()) {
                                boolean isPresent = false;
                                for (PopUpModel popUpModel : popUpModels) {
                                    if (popUpModel.getId().equals(model.getId())) {
                                        isPresent = true;
                                    }
                                }
                                if (!isPresent) {
                                    newList.add(model);
                                }
                            }

                        } else {
                            newList = response.body().getPopUpModelArrayList();
                        }
                        Timber.e("Pop Up Size : " + newList.size());
                        editor.putString("POP_UP_LIST", new Gson().toJson(newList));
                        // The server's total is stored as a string, and isPopUpPresent parses it
                        // later.
                        editor.putString("POP_UP_COUNT", response.body().getTotal());
                        editor.commit();
                        if (popUpListener != null) {
                            popUpListener.setPopUps(getFilteredList(newList));
                        }
                    }
                }

                @Override
                public void onFailure(Call<PopUpResponseModel> call, Throwable t) {
                    Timber.e("fetchPopUps Failure : " + t.toString());
                    Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
        else{
            Timber.e("fetchPopUps No Network");
            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Gson yields null for an empty string, which is the default when nothing is stored, so
     * callers always receive a list.
     */
    public List<PopUpModel> getPopUps() {
        type = new TypeToken<List<PopUpModel>>() {}.getType();
        String popUpString = sharedpreferences.getString("POP_UP_LIST", "");
        List<PopUpModel> popUpModels = new Gson().fromJson(popUpString, type);
        if (popUpModels == null) {
            popUpModels = new ArrayList<>();
        }
        return popUpModels;
    }

    /**
     * A missing count defaults to "0" and gives false. The stored value must be an integer string,
     * or parseInt throws.
     */
    public boolean isPopUpPresent() {
        String popUpCount = sharedpreferences.getString("POP_UP_COUNT", "0");
        if (popUpCount == null)
            popUpCount = "0";
        int count = Integer.parseInt(popUpCount);
        return count > 0;
    }

    public void setSelectedPopUp(PopUpModel popUpModel) {
        editor.putString("SELECTED_POP_UP", new Gson().toJson(popUpModel));
        editor.commit();
    }

    /**
     * Returns a new list of the unshown entries, in input order; the input list is not changed.
     */
    public List<PopUpModel> getFilteredList(List<PopUpModel> list) {
        List<PopUpModel> modifiedList = new ArrayList<>();
        for (PopUpModel model : list) {
            if (!model.isShown()) {
                modifiedList.add(model);
            }
        }
        return modifiedList;
    }

    /**
     * Marks every stored entry whose id equals shownPopUpId and rewrites the whole list.
     * shownPopUpId must not be null.
     */
    public void updatePopUpList(String shownPopUpId) {
        List<PopUpModel> popUpModels = getPopUps();
        List<PopUpModel> modifiedList = new ArrayList<>();
        for (PopUpModel model : popUpModels) {
            if (shownPopUpId.equals(model.getId()))
                model.setShown(true);
            modifiedList.add(model);
        }
        editor.putString("POP_UP_LIST", new Gson().toJson(modifiedList));
        editor.commit();
    }
}
