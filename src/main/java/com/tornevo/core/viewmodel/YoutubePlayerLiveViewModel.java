package com.tornevo.core.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.tornevo.core.firebase.FireBaseDatabaseManager;
import com.tornevo.core.model.LiveUserModel;

import java.util.List;

/** A live chat's comments as they arrive. */
public class YoutubePlayerLiveViewModel extends AndroidViewModel {

    public YoutubePlayerLiveViewModel(Application application) {
        super(application);
    }

    /** The chat's comments in time order; with chatStatus "0" only the user's own. */
    public LiveData<List<LiveUserModel>> getLiveData(String key, String chatStatus, String userId) {
        return FireBaseDatabaseManager.getInstance(getApplication()).getLiveComments(key, chatStatus, userId);
    }
}
