/*
 * Loads the exam special videos from the server each time the view is created and shows them in a
 * vertical list, or shows a message in the list's place. onCreateView binds the views and calls
 * fetchVideos. fetchVideos checks connectivity, sends the User-ID and Authorization headers taken
 * from LoginManager, and enqueues the request. On success the callback replaces the static
 * filteredList and sets an adapter whose Watch taps come back to onWatchClick. Both callbacks
 * check isAdded before they touch any view, because the reply can arrive after the fragment has
 * left its activity.
 */
package com.tornevo.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.activity.YoutubePlayerActivity;
import com.tornevo.core.adapter.EPSpecialPreviousAdapter;
import com.tornevo.core.communication.ExamSpecialResponse;
import com.tornevo.core.model.ExamSpecialModel;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * The exam special videos, newest first, kept in filteredList (the player recommends from it);
 * Watch plays one as a current affair.
 */
public class ExamSpecialVideoFragment extends Fragment implements EPSpecialPreviousAdapter.OnWatchClickListener {

    /**
     * Static, so it outlives this fragment and is shared with other code. It keeps the last
     * successful load until the next one. Each success assigns the server's list as a whole rather
     * than appending to it.
     */
    public static List<ExamSpecialModel> filteredList = new ArrayList<>();
    private RecyclerView videos;
    private TextView message;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_special_video, container, false);
        videos = view.findViewById(R.id.videos);
        message = view.findViewById(R.id.message);
        // The layout manager is set here, before any adapter arrives, so the list can lay out rows
        // as soon as fetchVideos sets an adapter.
        videos.setLayoutManager(new LinearLayoutManager(getContext()));
        fetchVideos();
        return view;
    }

    private void fetchVideos() {
        // When offline, no request is made: the no-connection message shows and no adapter is set.
        if (!AppUtil.isNetworkAvailable(requireContext())) {
            showMessage(R.string.no_internet_connection);
            return;
        }
        LoginManager loginManager = new LoginManager(requireContext());
        Map<String, String> headers = new HashMap<>();
        headers.put("User-ID", loginManager.getuserid());
        headers.put("Authorization", loginManager.gettoken());
        RetrofitClient.getInstance().getApi().getExamSpecialVideos(headers).enqueue(new Callback<ExamSpecialResponse>() {
            @Override
            public void onResponse(Call<ExamSpecialResponse> call, Response<ExamSpecialResponse> response) {
                // The reply can come after the fragment is detached. Showing a message or setting
                // the adapter then would reach for a context or views that are gone.
                if (!isAdded()) return;
                // There are three outcomes. An HTTP error or an empty body shows server_error. An
                // empty data list shows no_videos. Anything else fills the list.
                if (!response.isSuccessful() || response.body() == null) {
                    showMessage(R.string.server_error);
                } else if (response.body().getData().isEmpty()) {
                    showMessage(R.string.no_videos);
                } else {
                    // The adapter receives this same reference, so the list on screen and
                    // filteredList are one list.
                    filteredList = response.body().getData();
                    EPSpecialPreviousAdapter adapter = new EPSpecialPreviousAdapter(filteredList);
                    // The qualified this is needed because inside the anonymous Callback a plain
                    // this would be the callback, not the listener.
                    adapter.setOnWatchClickListener(ExamSpecialVideoFragment.this);
                    videos.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<ExamSpecialResponse> call, Throwable t) {
                // The failure is logged even when the fragment is detached; the message is shown
                // only while it is added.
                Timber.e("getExamSpecialVideos Failure : %s", t.toString());
                if (isAdded()) showMessage(R.string.server_error);
            }
        });
    }

    /**
     * Sets the string resource and makes the message visible. Nothing in the shown code hides it
     * again, and the list view itself is left as it is.
     */
    private void showMessage(int text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWatchClick(ExamSpecialModel examSpecialModel) {
        // Opens the player with the video's link and title. is_current_affair is always true from
        // this screen.
        startActivity(new Intent(getContext(), YoutubePlayerActivity.class)
                .putExtra("url", examSpecialModel.getLink())
                .putExtra("title", examSpecialModel.getTitle())
                .putExtra("is_current_affair", true));
    }
}
