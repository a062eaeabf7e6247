/*
 * Pages through the channel's videos, newest first, five at a time, through one search helper. The
 * first page is only stored in the preferences as JSON, and the first request for later pages
 * takes its token from that stored page. loading keeps getNextYoutubeVideos from starting a second
 * page request while one runs, and an empty token stops paging at the last page.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.tornevo.core.R;
import com.tornevo.core.listener.YoutubeChannelListener;
import com.tornevo.core.model.YoutubeDataApiModel;
import com.tornevo.core.utils.AppUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * The app's YouTube channel through the YouTube Data API: the first page is fetched at start-up and
 * kept in the preferences; the next pages follow each page's token.
 */
public class YoutubeChannelViewModel extends CustomViewModel {

    private static final String KEPT_PAGE = "youtube_channel_first_page";
    private static final int PAGE_SIZE = 5;
    private final SharedPreferences preferences;
    /**
     * Null until first read, then an empty string once there are no more pages; only a non-empty
     * token is sent.
     */
    private String nextPageToken;
    private boolean loading;

    public YoutubeChannelViewModel(@NonNull Application application) {
        super(application);
        preferences = AppUtil.getAppPreferences(application);
    }

    public void getYoutubeVideos() {
        // The first page goes to no screen; it is only stored for getFromSharedPreferences, and
        // its response also sets nextPageToken.
        search(null, page -> preferences.edit().putString(KEPT_PAGE, new Gson().toJson(page)).apply());
    }

    public YoutubeDataApiModel getFromSharedPreferences() {
        String kept = preferences.getString(KEPT_PAGE, null);
        return kept == null ? null : new Gson().fromJson(kept, YoutubeDataApiModel.class);
    }

    public void getNextYoutubeVideos(YoutubeChannelListener listener) {
        if (nextPageToken == null) {
            YoutubeDataApiModel kept = getFromSharedPreferences();
            // Trace: a stored page with token "T2" seeds "T2"; no stored page or no token gives
            // "", and then no request is made.
            nextPageToken = kept == null || kept.getNextPageToken() == null ? "" : kept.getNextPageToken();
        }
        if (!loading && !nextPageToken.isEmpty()) {
            search(nextPageToken, listener::setData);
        }
    }

    private void search(String pageToken, YoutubeChannelListener listener) {
        if (!AppUtil.isNetworkAvailable(getApplication())) {
            Timber.e("getYoutubeVideos No Network");
            return;
        }
        // Set only after the network check, so calls made with no connection leave loading false;
        // both callbacks reset it.
        loading = true;
        getApi().searchYoutubeChannel(getApplication().getString(R.string.youtube_data_api_url) + "search",
                getApplication().getString(R.string.youtube_api_key), getApplication().getString(R.string.youtube_channel_id),
                "snippet,id", "date", PAGE_SIZE, pageToken).enqueue(new Callback<YoutubeDataApiModel>() {
            @Override
            public void onResponse(Call<YoutubeDataApiModel> call, Response<YoutubeDataApiModel> response) {
                loading = false;
                if (response.isSuccessful() && response.body() != null) {
                    // A missing token on the last page is stored as "", which ends paging.
                    nextPageToken = response.body().getNextPageToken() == null ? "" : response.body().getNextPageToken();
                    listener.setData(response.body());
                } else {
                    // An error status leaves nextPageToken unchanged, so the same page can be
                    // requested again.
                    Timber.e("getYoutubeVideos Code : %s", response.code());
                }
            }

            @Override
            public void onFailure(Call<YoutubeDataApiModel> call, Throwable t) {
                loading = false;
                Timber.e("getYoutubeVideos Failure : %s", t.toString());
            }
        });
    }
}
