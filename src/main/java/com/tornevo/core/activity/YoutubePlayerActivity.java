/*
 * Plays a YouTube video in an embedded player fragment configured from intent extras. Slider and
 * current-affair launches pass a url, and the player's init callback turns it into a video id with
 * getYoutubeVideoIdFromUrl and its fallbacks. Other launches pass the id directly. Current-affair
 * launches also list up to six recommended videos taken from
 * ExamSpecialVideoFragment.filteredList; choosing one relaunches the activity with the new link.
 * initChat creates the chat list and adapter before calling ObserveLiveCommentChange, which relies
 * on both. Back navigation sends the user to the splash or main screen depending on how the
 * activity was launched.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.Appx;
import com.tornevo.core.R;
import com.tornevo.core.adapter.EPSpecialPreviousAdapter;
import com.tornevo.core.adapter.LiveChatAdapter;
import com.tornevo.core.adapter.RecommendedVideosAdapter;
import com.tornevo.core.firebase.FireBaseDatabaseManager;
import com.tornevo.core.fragment.ExamSpecialVideoFragment;
import com.tornevo.core.model.ExamSpecialModel;
import com.tornevo.core.model.LiveUserModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.Tools;
import com.tornevo.core.utils.YouTubePlayerConfig;
import com.tornevo.core.viewmodel.LeadsViewModel;
import com.tornevo.core.viewmodel.VideoRecordViewModel;
import com.tornevo.core.viewmodel.YoutubePlayerLiveViewModel;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragmentX;
import com.google.firebase.database.ServerValue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class YoutubePlayerActivity extends CustomAppCompatActivity implements EPSpecialPreviousAdapter.OnWatchClickListener {
    private static final String TAG = "YoutubePlayerActivity";
    /**
     * For slider and current-affair launches this stays "" until the player's init callback
     * derives it from url.
     */
    String videoId = "";
    private boolean isCurrentAffair;
    private boolean isNotification;
    private boolean isSlider;
    private String url;
    private YouTubePlayerSupportFragmentX youTubePlayerSupportFragmentX;
    private LinearLayout shareLayout;
    private String title;
    YouTubePlayer.OnInitializedListener onInitializedListener;
    private ArrayList<ExamSpecialModel> latestVideos;
    private RecommendedVideosAdapter mAdapter;
    private RecyclerView recommendedVideos;
    private TextView recommended;
    private LeadsViewModel leadsViewModel;
    private RelativeLayout chatLayout;
    private VideoRecordViewModel videoRecordViewModel;
    private YoutubePlayerLiveViewModel youtubePlayerLiveViewModel;
    private LoginManager loginManager;
    private List<LiveUserModel> liveUserModels;
    private RecyclerView list;
    private EditText editText;
    private Button button;
    private TextView name;
    private LiveChatAdapter liveChatAdapter;
    private String classId;
    private String chatStatus = "";
    /**
     * Cooldown flag for sending chat messages; the send handler clears it and a delayed task sets
     * it again after 30 seconds.
     */
    private boolean isButtonEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the video screen out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_youtube_player);
        loginManager = LoginManager.getInstance();
        youTubePlayerSupportFragmentX = (YouTubePlayerSupportFragmentX)
                getSupportFragmentManager().findFragmentById(R.id.youtube_player_view);
        Toolbar toolbar = findViewById(R.id.maintoolbar);
        chatLayout = findViewById(R.id.chat_layout);
        shareLayout = findViewById(R.id.share_layout);
        shareLayout.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        }else {
            Timber.e("Toolbar NULL");
        }

        shareLayout.setOnClickListener(view -> {

            // Slider launches pass url through shareUrl to build the shared link; other launches
            // share the raw videoId.
            String shareVideoId = isSlider ? shareUrl(url) : videoId;

            AppUtil.share(YoutubePlayerActivity.this, this.getApplication().getResources().getString(R.string.share_video_l)+" \""+title+"\" "
                    +this.getApplication().getResources().getString(R.string.share_video_r)+"\n"+this.getApplication().getResources().getString(R.string.share_video_watch)+" "+ shareVideoId+"\n"+this.getApplication().getResources().getString(R.string.download_app));

        });


        leadsViewModel = ViewModelProviders.of(this).get(LeadsViewModel.class);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");

        isNotification = intent.getBooleanExtra("is_notification", false);
        isSlider = intent.getBooleanExtra("is_slider", false);
        isCurrentAffair = intent.getBooleanExtra("is_current_affair", false);
        classId = intent.getStringExtra("classid");
        chatStatus = intent.getStringExtra("chat_status");

        recommendedVideos = findViewById(R.id.recommeded_recycler);
        recommended = findViewById(R.id.recommended);
        isSlider = intent.getBooleanExtra("is_slider", false);

        // Only one of url and videoId is read from the intent; the other keeps its default (null
        // or "").
        if (isSlider || isCurrentAffair) {
            url = intent.getStringExtra("url");
        } else {
            videoId = intent.getStringExtra("videoId");
        }

        Timber.e("isCurrentAffair : " + isCurrentAffair);
        if (isCurrentAffair) {

            recommended.setVisibility(View.VISIBLE);

            latestVideos = new ArrayList<>();
            // latestVideos must exist before this call, because addLatestVideos appends to it.
            addLatestVideos();
            shareLayout.setVisibility(View.GONE);

            Timber.e("latestVideos : " + latestVideos.size());

            mAdapter = new RecommendedVideosAdapter(this, latestVideos, title);
            recommendedVideos.setLayoutManager(new LinearLayoutManager(this));
            recommendedVideos.setAdapter(mAdapter);

            // Taps on a recommended video reach onWatchClick below.
            mAdapter.setOnWatchClickListener(this);
        } else {
            recommended.setVisibility(View.GONE);
        }


        onInitializedListener = new YouTubePlayer.OnInitializedListener() {

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                // The id comes from getYoutubeVideoIdFromUrl, so "…watch?v=abc123&t=5" gives
                // "abc123". A url it does not recognise falls back to the text after the last "=".
                if (isSlider || isCurrentAffair) {
                    videoId = getYoutubeVideoIdFromUrl(url);
                    if (videoId == null) {
                        videoId = url.substring(url.lastIndexOf("=") + 1);
                        // With no "=" in the url, lastIndexOf returns -1, so the substring is the
                        // whole url. The id is then taken after the last "/", so "…/abc123"
                        // gives "abc123".
                        if (videoId.length() == url.length() || videoId.isEmpty()) {
                            videoId = url.substring(url.lastIndexOf("/") + 1);
                        }
                    }
                }
                // The player loads only a non-empty id; a null or empty id shows a toast instead.
                if (videoId != null && !videoId.equalsIgnoreCase("")) {
                    //load the videos
                    youTubePlayer.loadVideo(videoId);
                } else {
                    Toast.makeText(YoutubePlayerActivity.this, "Error Loading Video", Toast.LENGTH_SHORT).show();
                }
                Timber.e(videoId);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                YouTubeInitializationResult youTubeInitializationResult) {


            }
        };

        // Initialization completes asynchronously, and videoId for url launches is only derived
        // inside that callback.
        youTubePlayerSupportFragmentX.initialize(YouTubePlayerConfig.getApiKey(), onInitializedListener);

        name = findViewById(R.id.name);
        name.setText(title);
        videoRecordViewModel = ViewModelProviders.of(this).get(VideoRecordViewModel.class);
        youtubePlayerLiveViewModel = ViewModelProviders.of(this).get(YoutubePlayerLiveViewModel.class);
        if (!isSlider && !isCurrentAffair)
        {
        }
    }

    /**
     * The observer is tied to this activity's lifecycle and stops when it is destroyed. A null
     * update is ignored; otherwise the adapter is refreshed and the list scrolls to the newest
     * message.
     */
    void ObserveLiveCommentChange() {
        // The query is keyed by the current videoId, chatStatus and user id, so videoId must
        // already be set.
        youtubePlayerLiveViewModel.getLiveData(videoId, chatStatus, loginManager.getuserid()).observe(this, new Observer<List<LiveUserModel>>() {
            @Override
            public void onChanged(List<LiveUserModel> liveUserModels) {

                if (liveUserModels == null) {
                    return;
                }
                Timber.e("ObserveLiveCommentChange Size : " + liveUserModels.size());
                liveChatAdapter.UpdateData(liveUserModels);

                if (liveUserModels.size() > 0) {
                    list.smoothScrollToPosition(liveUserModels.size() - 1);
                }

            }
        });
    }

    /**
     * Shows the chat panel, registers the user as live for this video and wires the message list
     * and send button. The adapter must exist before ObserveLiveCommentChange runs, because the
     * observer writes into it.
     */
    private void initChat() {

        chatLayout.setVisibility(View.VISIBLE);
        liveUserModels = new ArrayList<>();
        FireBaseDatabaseManager.getInstance(Appx.getContext()).setLiveUser(videoId, loginManager.getuserid());
        list = findViewById(R.id.chat_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        list.addItemDecoration(dividerItemDecoration);
        list.setLayoutManager(layoutManager);
        liveChatAdapter = new LiveChatAdapter(this, liveUserModels);
        list.setAdapter(liveChatAdapter);
        list.addItemDecoration(new DividerItemDecoration(Appx.getContext(), DividerItemDecoration.VERTICAL));
        ObserveLiveCommentChange();
        liveChatAdapter.notifyDataSetChanged();

        list.scrollToPosition(liveUserModels.size() - 1);

        editText = findViewById(R.id.comment_box);

        button = findViewById(R.id.send);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blocked user's text is cleared and a toast is shown; nothing is sent.
                if (videoRecordViewModel.isUserBlocked()) {
                    editText.setText("");
                    Toast.makeText(YoutubePlayerActivity.this, getResources().getString(R.string.comment_disabled), Toast.LENGTH_SHORT).show();
                } else {
                    if (editText.getText().toString().trim().length() > 0) {
                        // A send at t = 0 s locks sending, and the Handler task unlocks it at t =
                        // 30 s. Attempts in between show the wait message.
                        if (isButtonEnabled) {
                            isButtonEnabled = false;
                            new Handler().postDelayed(() -> {
                                isButtonEnabled = true;
                            }, 1000 * 30);

                            // ServerValue.TIMESTAMP is a Firebase placeholder that the server
                            // replaces with its own time when the write is stored.
                            LiveUserModel liveUserModel = new LiveUserModel(loginManager.getuserid(), loginManager.getname(), editText.getText().toString().trim(), videoRecordViewModel.isUserBlocked() ? "1" : "0", Tools.getFormattedTimeEvent(System.currentTimeMillis()), ServerValue.TIMESTAMP);
                            FireBaseDatabaseManager.getInstance(Appx.getContext()).pushToAllLiveData(liveUserModel, videoId);

                            // The adapter is refreshed right away from the manager's comments,
                            // without waiting for the observer.
                            liveChatAdapter.UpdateData(FireBaseDatabaseManager.getInstance(Appx.getContext()).getComments(liveUserModel));

                            editText.setText("");
                            list.scrollToPosition(liveUserModels.size() - 1);
                        } else {
                            Toast.makeText(YoutubePlayerActivity.this, getResources().getString(R.string.wait_30secs), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(YoutubePlayerActivity.this, getResources().getString(R.string.enter_comment_first), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static String getYoutubeVideoIdFromUrl(String inUrl) {
        if (inUrl == null) return null;
        try {
            inUrl = inUrl.replace("&feature=youtu.be", "");
            if (inUrl.toLowerCase().contains("youtu.be")) {
                return inUrl.substring(inUrl.lastIndexOf("/") + 1);
            }
            Pattern pattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
            Matcher matcher = pattern.matcher(inUrl);
            if (matcher.find())
                return matcher.group();
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // A notification launch goes back to SplashActivity and a slider launch to MainActivity,
        // because the activity may have no parent screen in the back stack; the activity finishes
        // in every case.
        if (isNotification) {
            startActivity(new Intent(this, SplashActivity.class));
        } else if (isSlider) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            super.onBackPressed();
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        // Every menu item is reported as handled, including ones other than home.
        return true;
    }

    /**
     * Copies up to the first six entries of the shared static list; a shorter list gives fewer,
     * and an empty list gives none.
     */
    void addLatestVideos() {
        for (int i = 0; i < 6; ++i) {
            if (ExamSpecialVideoFragment.filteredList.size() > i) {
                Timber.e("Index : " + i + " " + ExamSpecialVideoFragment.filteredList.size() +" "+ ExamSpecialVideoFragment.filteredList.get(i));
                latestVideos.add(ExamSpecialVideoFragment.filteredList.get(i));
            }
        }
    }

    @Override
    public void onWatchClick(ExamSpecialModel examSpecialModel) {

        // The model's id must be numeric text, because it is parsed to an int before the lead is
        // recorded.
        int id = Integer.parseInt(examSpecialModel.getId());
        leadsViewModel.insertLead(id, 6, "Viewed");

        youTubePlayerSupportFragmentX.onDestroy();
        // The current intent is reused, so extras that are not overwritten here, such as classid,
        // chat_status and is_slider, carry over to the relaunched activity.
        Intent intent = getIntent();
        intent.putExtra("url", examSpecialModel.getLink());
        intent.putExtra("title", examSpecialModel.getTitle());
        intent.putExtra("is_notification", false);
        intent.putExtra("is_current_affair", true);
        YoutubePlayerActivity.this.finish();
        startActivity(intent);
    }

    public String shareUrl(String url){
        return "https://www.youtube.com/watch?v="+url;
    }

	@Override
    public void logoutFromFacebook() {
        if (AccessToken.getCurrentAccessToken() == null) {
            return; // already logged out
        }

        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {

                com.facebook.login.LoginManager.getInstance().logOut();

            }
        }).executeAsync();

    }
}
