/*
 * Turns a recording's file link into its player configuration URL, fetches that JSON and pulls out
 * the list of progressive files for the listener. Any parse problem or an empty list ends in a
 * toast saying the video is not available.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tornevo.core.R;
import com.tornevo.core.listener.VimeoListener;
import com.tornevo.core.model.AllRecordModel;
import com.tornevo.core.model.Progressive;
import com.tornevo.core.utils.AppUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * The files of a recording kept on the video host: its player configuration (the
 * video_host_config_url setting with the video's id, the last part of the file link) lists them
 * under request.files.progressive.
 */
public class VimeoVideoViewModel extends CustomViewModel {

    public VimeoVideoViewModel(@NonNull Application application) {
        super(application);
    }

    public void fetchVideoLinks(VimeoListener listener, AllRecordModel model) {
        if (!AppUtil.isNetworkAvailable(getApplication())) {
            toast(R.string.no_internet_connection);
            return;
        }
        // String.valueOf turns a null link into the text "null" instead of throwing.
        String link = String.valueOf(model.getFileLink());
        // Keeps what follows the last slash, so a link ending in "/videos/123" gives "123"; with
        // no slash, lastIndexOf gives -1 and the whole link is kept.
        String url = getApplication().getString(R.string.video_host_config_url) + link.substring(link.lastIndexOf('/') + 1);
        getApi().getVideoConfig(url).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                List<Progressive> files = null;
                // A missing body or a missing request or files object causes a
                // NullPointerException, and malformed JSON a Gson exception; both are
                // RuntimeExceptions, so files stays null.
                try {
                    files = new Gson().fromJson(response.body().getAsJsonObject("request").getAsJsonObject("files").get("progressive"),
                            new TypeToken<List<Progressive>>() {
                            }.getType());
                } catch (RuntimeException e) {
                    Timber.e("fetchVideoLinks %s: %s", url, response.code());
                }
                if (files != null && !files.isEmpty()) {
                    listener.setVideoLinks(model, files);
                } else {
                    // Reached for a null or empty list, which includes every error status.
                    toast(R.string.video_not_available);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Timber.e("fetchVideoLinks Failure : %s", t.toString());
                toast(R.string.server_error);
            }
        });
    }

    private void toast(int message) {
        Toast.makeText(getApplication(), getApplication().getString(message), Toast.LENGTH_SHORT).show();
    }
}
