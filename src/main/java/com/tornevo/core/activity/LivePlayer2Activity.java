/*
 * Plays a live stream in a chromeless YouTube player with custom play, pause, seek and fullscreen
 * controls. Beside the player it shows either a live chat, or a live quiz panel when a positive
 * quiz id arrives in the intent. The intent's url is the shared key for the Firebase watcher mark,
 * the chat stream and the quiz listener. onCreate wires the views and then starts player
 * initialization; the player stored on success is what the controls, the seek bar and onLoaded's
 * once-per-second updater depend on. Quiz updates arrive through setQuizLayout and hideQuizLayout,
 * and option taps go to checkAnswer, which keeps per-question state in LiveQuizViewModel so a
 * redraw can restore highlights.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tornevo.core.Appx;
import com.tornevo.core.R;
import com.tornevo.core.adapter.LiveChatAdapter;
import com.tornevo.core.databinding.ActivityLivePlayer2Binding;
import com.tornevo.core.firebase.FireBaseDatabaseManager;
import com.tornevo.core.listener.LiveQuizListener;
import com.tornevo.core.model.LiveQuizQuestionModel;
import com.tornevo.core.model.LiveQuizResponseModel;
import com.tornevo.core.model.LiveUserModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.Tools;
import com.tornevo.core.utils.YouTubePlayerConfig;
import com.tornevo.core.viewmodel.LiveQuizViewModel;
import com.tornevo.core.viewmodel.VideoRecordViewModel;
import com.tornevo.core.viewmodel.YoutubePlayerLiveViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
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

/**
 * Implements the player state and playback listeners, which are registered in
 * onInitializationSuccess. Their callbacks can therefore only fire once player is set.
 */
public class LivePlayer2Activity extends CustomAppCompatActivity implements YouTubePlayer.PlayerStateChangeListener, YouTubePlayer.PlaybackEventListener, SeekBar.OnSeekBarChangeListener, LiveQuizListener {

    private YoutubePlayerLiveViewModel youtubePlayerLiveViewModel;
    private VideoRecordViewModel videoRecordViewModel;
    private ActivityLivePlayer2Binding binding;
    private LoginManager loginManager;
    String url;
    /**
     * Scratch output of processTime, shared by the duration label and the elapsed label. Each
     * format call must come directly after its own processTime call.
     */
    private String videoId,minutes,seconds,hours;
    String classId;
    LiveChatAdapter liveChatAdapter;

    List<LiveUserModel> liveUserModels;
    YouTubePlayer.OnInitializedListener onInitializedListener;
    /**
     * Used by checkAnswer's delayed submit and by the once-per-second updater. The updater keeps
     * rescheduling on whichever handler the field holds at that moment.
     */
    private Handler handler = new Handler();
    /**
     * Null until onInitializationSuccess; the button listeners check it before use.
     */
    private YouTubePlayer player;
    private Runnable runnable;
    /**
     * Length in whole seconds once onLoaded has run. It is also the seek bar's starting max.
     */
    private int duration;
    private boolean isFullScreen;
    private YouTubePlayerSupportFragmentX youTubePlayerSupportFragmentX;
    private LivePlayer2Activity activity;
    /**
     * Cooldown flag shared by the send button and chatSendOnClick. It is cleared by a posted task
     * 30000 ms after a message is sent.
     */
    private boolean isButtonEnabled = true;
    private String chatStatus = "";
    private LiveQuizViewModel liveQuizViewModel;
    /**
     * Defaults to 0 when the extra is absent, which keeps the chat visible and skips every quiz
     * call.
     */
    private int liveQuizId;
    private Drawable defaultDrawable;
    /**
     * Per-question guard against a second answer; refreshQuestionUI resets it for each new
     * question.
     */
    private boolean isAnswered;
    private LiveQuizQuestionModel liveQuizQuestionModel;
    /**
     * Filled by getLiveQuiz in option order 1 to 5, so index i is option i+1 in all three lists.
     * They stay empty when there is no quiz, so the loops over them do nothing.
     */
    private List<TextView> options = new ArrayList<>();
    private List<LinearLayout> optionsButton = new ArrayList<>();
    private List<ImageView> optionsImage = new ArrayList<>();
    /**
     * Loop scratch in refreshQuestionUI, overwritten for each option before it is read.
     */
    private String optionText = "";
    private String optionImage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE stops screenshots and shows the window as blank in screen recordings and on
        // non-secure displays.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        );

        activity = LivePlayer2Activity.this;

        loginManager = new LoginManager(this);
        binding = ActivityLivePlayer2Binding.inflate(getLayoutInflater());
        liveQuizViewModel = ViewModelProviders.of(this).get(LiveQuizViewModel.class);

        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar.maintoolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        videoRecordViewModel = ViewModelProviders.of(this).get(VideoRecordViewModel.class);
        youtubePlayerLiveViewModel = ViewModelProviders.of(this).get(YoutubePlayerLiveViewModel.class);

        liveUserModels = new ArrayList<>();
        Intent intent = getIntent();
        // The url keys every Firebase call and the quiz listener, so all of them refer to the same
        // stream.
        url = intent.getStringExtra("url");
        chatStatus = intent.getStringExtra("chat_status");
        String title = intent.getStringExtra("title");
        classId = intent.getStringExtra("classid");
        liveQuizId = intent.getIntExtra("live_quiz_id", 0);
        binding.titleTv.setText(title);
        // Marks this user as watching the stream keyed by url. onPause and onDestroy remove the
        // mark, and onResume sets it again.
        FireBaseDatabaseManager.getInstance(Appx.getContext()).setLiveUser(url, loginManager.getuserid());
        binding.play.setVisibility(View.GONE);
        binding.pause.setVisibility(View.VISIBLE);
        binding.duration.setVisibility(View.GONE);
        binding.chat.overlayText.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(LivePlayer2Activity.this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(LivePlayer2Activity.this,
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(LivePlayer2Activity.this, R.drawable.divider));
        binding.chat.chatList.addItemDecoration(dividerItemDecoration);
        binding.chat.chatList.setLayoutManager(layoutManager);
        liveChatAdapter = new LiveChatAdapter(LivePlayer2Activity.this, liveUserModels);
        binding.chat.chatList.setAdapter(liveChatAdapter);
        // Registers the chat observer before the player starts, so comments can appear while the
        // video is still loading.
        ObserveLiveCommentChange();
        liveChatAdapter.notifyDataSetChanged();
        binding.chat.chatList.scrollToPosition(liveUserModels.size() - 1);
        youTubePlayerSupportFragmentX = (YouTubePlayerSupportFragmentX) getSupportFragmentManager()
                .findFragmentById(R.id.youtube_player_view);
        onInitializedListener = new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer youTubePlayer, boolean wasRestored) {

                videoId = getYoutubeVideoIdFromUrl(url);
                if (videoId == null) {
                    videoId = url.substring(url.lastIndexOf("=") + 1);

                    if (videoId.length() == url.length() || videoId.isEmpty()) {
                        videoId = url.substring(url.lastIndexOf("/") + 1);
                    }
                }
                // CHROMELESS hides YouTube's own controls, leaving the custom buttons and seek bar
                // as the only controls.
                youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
                youTubePlayer.loadVideo(videoId);
                player = youTubePlayer;
                binding.play.setVisibility(View.GONE);
                binding.pause.setVisibility(View.VISIBLE);
                player.setPlaybackEventListener(LivePlayer2Activity.this);
                player.setPlayerStateChangeListener(LivePlayer2Activity.this);
                // The seek bar listener is attached only here, after player is set. That is why
                // onStopTrackingTouch can call player without a null check.
                binding.seekBar.setOnSeekBarChangeListener(LivePlayer2Activity.this);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                // Shows the library's recovery dialog for the failure, with request code 10.
                result.getErrorDialog(LivePlayer2Activity.this, 10).show();
            }
        };

        binding.chat.send.setOnClickListener(v -> {

            // A blocked user's text is discarded and nothing is pushed.
            if (videoRecordViewModel.isUserBlocked()){

                binding.chat.commentBox.setText("");

                Toast.makeText(LivePlayer2Activity.this, getResources().getString(R.string.comment_disabled), Toast.LENGTH_SHORT).show();
                return;
            }

            if (binding.chat.commentBox.getText().toString().trim().length() > 0) {
                if (isButtonEnabled) {
                    isButtonEnabled = false;

                    // Starts the 30-second cooldown. Taps made before the posted task runs show
                    // the wait toast and send nothing.
                    new Handler().postDelayed(() -> isButtonEnabled = true, 30000);
                    LiveUserModel model;
                    String isBlocked = "0";
                    if (videoRecordViewModel.isUserBlocked())
                        isBlocked = "1";

                    // ServerValue.TIMESTAMP is filled in with the server's clock when Firebase
                    // writes the node. The locally formatted time is stored beside it.
                    model = new LiveUserModel(loginManager.getuserid(), loginManager.getname(), binding.chat.commentBox.getText().toString().trim(),isBlocked, Tools.getFormattedTimeEvent(System.currentTimeMillis()), ServerValue.TIMESTAMP);
                    FireBaseDatabaseManager.getInstance(Appx.getContext()).pushToAllLiveData(model, url);
                    // Shows the result of getComments for the new model at once, without waiting
                    // for the observer.
                    liveChatAdapter.UpdateData(FireBaseDatabaseManager.getInstance(Appx.getContext()).getComments(model));
                    binding.chat.commentBox.setText("");
                    binding.chat.chatList.scrollToPosition(liveUserModels.size() - 1);
                } else {
                    Toast.makeText(LivePlayer2Activity.this, getResources().getString(R.string.wait_30secs), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(LivePlayer2Activity.this, getResources().getString(R.string.enter_comment_first), Toast.LENGTH_SHORT).show();
            }
        });

        binding.seekFwd.setOnClickListener(v -> {
            if (player != null) {
                int currentTime = player.getCurrentTimeMillis();
                // Jumps 5000 ms from the current position; seekBack does the same backwards.
                player.seekToMillis(currentTime + 5000);
            }
        });
        binding.seekBack.setOnClickListener(v -> {
            if (player != null) {
                int currentTime = player.getCurrentTimeMillis();
                player.seekToMillis(currentTime - 5000);
            }
        });
        binding.play.setOnClickListener(v -> {
            if (player != null) {
                player.play();
                binding.play.setVisibility(View.GONE);
                binding.pause.setVisibility(View.VISIBLE);
            }
        });

        binding.pause.setOnClickListener(v -> {
            if (player != null) {
                binding.pause.setVisibility(View.GONE);
                binding.play.setVisibility(View.VISIBLE);
                player.pause();
            }
        });

        binding.fullscreen.setOnClickListener(view -> {
            isFullScreen = true;
            setLandscape();
        });

        binding.exitFullscreen.setOnClickListener(view -> {
            isFullScreen = false;
            setPortrait();
        });

        // Initialization is asynchronous, and its result arrives in onInitializedListener.
        youTubePlayerSupportFragmentX.initialize(YouTubePlayerConfig.getApiKey(), onInitializedListener);

        // Only a positive quiz id swaps the chat for the quiz panel and starts the quiz fetch.
        if (liveQuizId > 0)
            getLiveQuiz();
    }

    /**
     * Follows the same rules as the send button: block check, non-empty text and the shared
     * 30-second cooldown. It takes the message as given, without trimming it or clearing the
     * comment box.
     */
    private void chatSendOnClick(String message) {
        if (videoRecordViewModel.isUserBlocked()) {

            Toast.makeText(LivePlayer2Activity.this, getResources().getString(R.string.comment_disabled), Toast.LENGTH_SHORT).show();
            return;
        }

        if (message.length() > 0) {
            if (isButtonEnabled) {
                isButtonEnabled = false;

                new Handler().postDelayed(() -> isButtonEnabled = true, 30000);
                LiveUserModel model;
                String isBlocked = "0";
                if (videoRecordViewModel.isUserBlocked())
                    isBlocked = "1";

                model = new LiveUserModel(loginManager.getuserid(), loginManager.getname(), message,isBlocked, Tools.getFormattedTimeEvent(System.currentTimeMillis()), ServerValue.TIMESTAMP);
                FireBaseDatabaseManager.getInstance(Appx.getContext()).pushToAllLiveData(model, url);
                liveChatAdapter.UpdateData(FireBaseDatabaseManager.getInstance(Appx.getContext()).getComments(model));
                binding.chat.chatList.scrollToPosition(liveUserModels.size() - 1);
            } else {
                Toast.makeText(LivePlayer2Activity.this, getResources().getString(R.string.please_wait_30_secs), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(LivePlayer2Activity.this, getResources().getString(R.string.enter_comment_first), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null when the url is null, when nothing matches or when an exception is caught; the
     * caller then falls back to its own parsing.
     */
    public static String getYoutubeVideoIdFromUrl(String inUrl) {
        if (inUrl == null)
            return null;
        try {
            // Stripping this parameter first keeps a watch url from entering the youtu.be branch.
            // Without it, ".../watch?v=abc&feature=youtu.be" would return
            // "watch?v=abc&feature=youtu.be".
            inUrl = inUrl.replace("&feature=youtu.be", "");
            if (inUrl.toLowerCase().contains("youtu.be")) {
                return inUrl.substring(inUrl.lastIndexOf("/") + 1);
            }
            // The lookbehind starts the match just after "watch?v=", "/videos/" or "embed/", and
            // the match stops at "#", "&" or "?". For ".../watch?v=abc123&t=10" it gives "abc123".
            String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
            Pattern compiledPattern = Pattern.compile(pattern);
            Matcher matcher = compiledPattern.matcher(inUrl);
            if (matcher.find()) {
                return matcher.group();
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * Enters fullscreen by hiding the bars, forcing landscape, switching to white-on-black
     * controls and stretching the player layout to fill the screen.
     */
    public void setLandscape() {
        try {
            // getSupportActionBar can return null. The resulting exception is swallowed so the
            // rest of the switch still runs.
            getSupportActionBar().hide();
        } catch (Exception ignored) {
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // set the new UI flags
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        binding.mainLayout.setBackground(getResources().getDrawable(R.color.black));
        binding.controller.setBackground(getResources().getDrawable(R.color.black));

        binding.elapsed.setTextColor(getResources().getColor(R.color.white));
        binding.duration.setTextColor(getResources().getColor(R.color.white));

        binding.play.setImageDrawable(getResources().getDrawable(R.drawable.ayp_ic_play_36dp));
        binding.pause.setImageDrawable(getResources().getDrawable(R.drawable.ayp_ic_pause_36dp));

        binding.seekFwd.setImageDrawable(getResources().getDrawable(R.drawable.ic_forward_5_white_36dp));
        binding.seekBack.setImageDrawable(getResources().getDrawable(R.drawable.ic_replay_5_white_36dp));

        binding.playerLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        binding.playerLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        binding.fullscreen.setVisibility(View.GONE);
        binding.exitFullscreen.setVisibility(View.VISIBLE);


    }

    /**
     * Undoes setLandscape by restoring the bars, portrait orientation, dark-on-white controls and
     * the fixed player height from resources. onPause also calls it.
     */
    public void setPortrait() {
        getSupportActionBar().show();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Show the status bar.

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        binding.controller.setBackground(getResources().getDrawable(R.color.white));
        binding.mainLayout.setBackground(getResources().getDrawable(R.color.white));

        binding.elapsed.setTextColor(getResources().getColor(R.color.black));
        binding.duration.setTextColor(getResources().getColor(R.color.black));

        binding.play.setImageDrawable(getResources().getDrawable(R.drawable.play_player));
        binding.pause.setImageDrawable(getResources().getDrawable(R.drawable.pause_player));

        binding.seekFwd.setImageDrawable(getResources().getDrawable(R.drawable.seek_fwd_5));
        binding.seekBack.setImageDrawable(getResources().getDrawable(R.drawable.seek_back_5));

        binding.playerLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.potrairtsize);
        binding.playerLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        binding.exitFullscreen.setVisibility(View.GONE);
        binding.fullscreen.setVisibility(View.VISIBLE);
    }

    /**
     * In fullscreen, back leaves fullscreen instead of the screen and the time updater keeps
     * running; if the player has not initialized yet, it does nothing. Otherwise it stops the
     * once-per-second time updater and leaves.
     */
    @Override
    public void onBackPressed() {
        if (runnable != null && !isFullScreen) {
            handler.removeCallbacks(runnable);
            handler.removeCallbacksAndMessages(null);
        }
        if (isFullScreen) {
            if (player != null) {
                binding.exitFullscreen.callOnClick();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The lambda parameter shadows the field of the same name. The adapter receives the list the
     * view model emits, not the field.
     */
    void ObserveLiveCommentChange() {

        // Observed with this activity as lifecycle owner, so updates arrive only while it is
        // started and stop when it is destroyed.
        youtubePlayerLiveViewModel.getLiveData(url,chatStatus,loginManager.getuserid()).observe(this, liveUserModels -> {
            if (liveUserModels != null) {
                Timber.e("ObserveLiveCommentChange Size : " + liveUserModels.size());
                  liveChatAdapter.UpdateData(liveUserModels);
                if (liveUserModels.size() > 0) {
                    // Guards against an empty list, where size minus one would be -1.
                    binding.chat.chatList.smoothScrollToPosition(liveUserModels.size() - 1);
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's back arrow closes the screen outright, even in fullscreen.
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops the quiz status listener for this stream; onRestart registers it again.
     */
    @Override
    protected void onStop() {
        super.onStop();

        liveQuizViewModel.removeQuizListener(url);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Puts back the quiz listener that onStop removed, but only for quiz sessions.
        if (liveQuizId > 0)
            liveQuizViewModel.fetchLiveQuiz(this, url);
    }

    @Override
    public void logoutFromFacebook() {
        if (AccessToken.getCurrentAccessToken() == null) {
            return;
        }
        // The DELETE on "/me/permissions/" revokes the app's Facebook permissions, and the
        // callback then logs out locally. The SDK's LoginManager is fully qualified because the
        // app's own LoginManager is imported under the same name.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, graphResponse -> com.facebook.login.LoginManager.getInstance().logOut()).executeAsync();
    }

    /**
     * Leaving the screen shows the play button, returns to portrait and drops this user from the
     * watcher list until onResume.
     */
    @Override
    protected void onPause() {
        binding.play.setVisibility(View.VISIBLE);
        binding.pause.setVisibility(View.GONE);
        // Returns to portrait so the screen does not resume in fullscreen layout.
        setPortrait();
        FireBaseDatabaseManager.getInstance(Appx.getContext()).removeLiveUser(url, loginManager.getuserid());
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        FireBaseDatabaseManager.getInstance(Appx.getContext()).setLiveUser(url, loginManager.getuserid());
    }

    @Override
    protected void onDestroy() {
        // onLoaded replaces the handler made where it is declared.
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler.removeCallbacksAndMessages(null);
        }
        // Stops the Firebase comment listener before the screen goes away.
        FireBaseDatabaseManager.getInstance(Appx.getContext()).removeCommentListener();
        FireBaseDatabaseManager.getInstance(Appx.getContext()).removeLiveUser(url, loginManager.getuserid());
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPlaying() {
        binding.pause.setVisibility(View.VISIBLE);
        binding.play.setVisibility(View.GONE);
    }

    @Override
    public void onPaused() {
        binding.play.setVisibility(View.VISIBLE);
        binding.pause.setVisibility(View.GONE);
    }

    @Override
    public void onStopped() {
        // A stop reported before any playback position leaves the pause button showing.
        if (player != null && player.getCurrentTimeMillis() > 0) {
            binding.play.setVisibility(View.VISIBLE);
            binding.pause.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBuffering(boolean isBuffering) {

    }

    @Override
    public void onSeekTo(int newPositionMillis) {

    }

    @Override
    public void onLoading() {

    }

    /**
     * Runs once the video loads and sets up both the duration label and the seek bar scale. For
     * example, 3725000 ms becomes 3725 s, which processTime formats as "01:02:05".
     */
    @Override
    public void onLoaded(String loadedVideoId) {
        Timber.e("onLoaded");
        duration = player.getDurationMillis();
        Timber.e("onLoaded : " + duration);
        duration = duration / 1000;

        binding.seekBar.setMax(duration);
        processTime(duration);

        // A value of "0" in hours means under an hour, so only minutes and seconds are shown. For
        // example, 75 s shows "01:15" and 45 s shows "0:45".
        binding.duration.setText(hours.equals("0") ? String.format("%s:%s", minutes, seconds) : String.format("%s:%s:%s", hours, minutes, seconds));
        handler = new Handler();


        // Updates elapsed time and seek bar once per second
        runOnUiThread(runnable = new Runnable() {
            @Override
            public void run() {
                // When player is null the tick does not repost, which ends the loop.
                if (player != null) {
                    int current = (player.getCurrentTimeMillis() / 1000);
                    processTime(current);
                    binding.elapsed.setText(hours.equals("0") ? String.format("%s:%s", minutes, seconds) : String.format("%s:%s:%s", hours, minutes, seconds));
                    binding.seekBar.setProgress(current);

                    // A live stream's position can pass the duration read at load time, so the max
                    // grows to keep the thumb inside the bar.
                    if (binding.seekBar.getMax() < current) {
                        binding.seekBar.setMax(current);
                    }
                    handler.postDelayed(this, 1000);
                    Timber.e("onLoaded : " + current);
                }
            }
        });
    }

    @Override
    public void onAdStarted() {

    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void onVideoEnded() {

    }

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        Timber.e("onProgressChanged");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Timber.e("onStartTrackingTouch");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // Progress is counted in seconds, so 90 becomes a seek to 90000 ms.
        player.seekToMillis(binding.seekBar.getProgress() * 1000);
        Timber.e("onStopTrackingTouch : " + binding.seekBar.getProgress());

    }

    /**
     * Splits whole seconds into zero-padded parts and resets all three first, because the fields
     * are shared. For example, 3725 gives hour 1 with 125 left, then mins 2 and secs 5, producing
     * "01","02","05". 3600 gives "01","00","00", and 59 gives "0","0","59". Minutes stay "0" only
     * when under an hour.
     */
    void processTime(int time) {
        hours = "0";
        minutes = "0";
        seconds = "00";

        int hour = time / 3600;
        int remainder = time - hour * 3600;
        int mins = remainder / 60;
        remainder = remainder - mins * 60;
        int secs = remainder;

        if (mins == 0 && hour > 0) {
            minutes = "00";
        }
        if (hour > 0) {
            if (hour < 10) {
                hours = "0" + hour;
            } else {
                hours = String.valueOf(hour);
            }
        }

        if (mins > 0) {
            if (mins < 10) {
                minutes = "0" + mins;
            } else {
                minutes = String.valueOf(mins);
            }
        }

        if (secs > 0) {
            if (secs < 10) {
                seconds = "0" + secs;
            } else {
                seconds = String.valueOf(secs);
            }
        }
    }

    /**
     * Swaps the chat for the quiz panel, starts the quiz fetch and builds the option lists in
     * order 1 to 5. The lists must be built before any tap or refresh, since both index into them.
     */
    private void getLiveQuiz() {
        binding.chat.chatLayout.setVisibility(View.GONE);
        binding.liveQuiz.liveQuizScrollView.setVisibility(View.VISIBLE);
        this.liveQuizViewModel.fetchLiveQuiz(this, this.url);
        // Kept so refreshQuestionUI can compare each button's background against this object.
        defaultDrawable = ContextCompat.getDrawable(Appx.getContext(), R.drawable.options_button_selector);
        options.add(binding.liveQuiz.option1);
        options.add(binding.liveQuiz.option2);
        options.add(binding.liveQuiz.option3);
        options.add(binding.liveQuiz.option4);
        options.add(binding.liveQuiz.option5);

        optionsButton.add(binding.liveQuiz.option1Button);
        optionsButton.add(binding.liveQuiz.option2Button);
        optionsButton.add(binding.liveQuiz.option3Button);
        optionsButton.add(binding.liveQuiz.option4Button);
        optionsButton.add(binding.liveQuiz.option5Button);

        optionsImage.add(binding.liveQuiz.optionImage1);
        optionsImage.add(binding.liveQuiz.optionImage2);
        optionsImage.add(binding.liveQuiz.optionImage3);
        optionsImage.add(binding.liveQuiz.optionImage4);
        optionsImage.add(binding.liveQuiz.optionImage5);

        setOnClickListeners();
    }

    @Override
    public void setQuizLayout(LiveQuizResponseModel liveQuizResponseModel) {
        // Resets the right-answer count when no quiz id is stored yet ("-1") or a different quiz
        // arrives. This makes the score cover only the current quiz.
        if (this.liveQuizViewModel.getCurrentLiveQuizID().equals("-1") || !this.liveQuizViewModel.getCurrentLiveQuizID().equals(liveQuizResponseModel.getQuiz_id())) {
            this.liveQuizViewModel.setRightAnswerCount(0);
        }
        this.liveQuizViewModel.setCurrentLiveQuizID(liveQuizResponseModel.getQuiz_id());
        // Status 2 ends the quiz, showing the result panel instead of a question.
        if (liveQuizResponseModel.getStatus() == 2L) {
            setLiveQuizResult(liveQuizResponseModel);
            Toast.makeText(this.activity, getResources().getString(R.string.live_quiz_ended), Toast.LENGTH_SHORT).show();
            return;
        }
        this.liveQuizQuestionModel = liveQuizResponseModel.getLivequestion();
        Timber.e(liveQuizResponseModel.toString());
        refreshQuestionUI(liveQuizResponseModel.getLivequestion());
    }

    @Override
    public void hideQuizLayout() {
        showAllViews(false);
    }

    /**
     * Redraws one question. A null model shows the loading message with everything else hidden.
     * Otherwise each option's text and image are filled in, an option with empty text is hidden,
     * and highlights are restored if this question was already answered.
     */
    void refreshQuestionUI(LiveQuizQuestionModel liveQuizQuestionModel) {
        if (AppUtil.isNull(liveQuizQuestionModel)) {
            binding.liveQuiz.chooseOption.setVisibility(View.GONE);
            binding.liveQuiz.message.setVisibility(View.VISIBLE);
            showAllViews(false);
            binding.liveQuiz.message.setText(getResources().getString(R.string.live_quiz_loading));
            return;
        }
        binding.liveQuiz.liveQuizScrollView.setVisibility(View.VISIBLE);
        showAllViews(true);
        Timber.e(liveQuizQuestionModel.toString());
        this.isAnswered = false;
        this.binding.liveQuiz.questionText.setText(liveQuizQuestionModel.getQuestion());
        for (int i = 0; i < this.options.size(); i++) {
            this.options.get(i).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            this.options.get(i).setClickable(true);
            // A button whose background is not the object loaded in getLiveQuiz gets the selector
            // and dark blue text back. This clears red or green highlights left from the previous
            // question.
            if (optionsButton.get(i).getBackground() != defaultDrawable) {
                this.optionsButton.get(i).setBackgroundResource(R.drawable.options_button_selector);
                this.options.get(i).setTextColor(ContextCompat.getColor(this.activity, R.color.dark_blue));
            }
            switch (i) {
                case 0:
                    this.optionText = liveQuizQuestionModel.getOption_1();
                    optionImage = liveQuizQuestionModel.getOption_image_1();
                    break;
                case 1:
                    this.optionText = liveQuizQuestionModel.getOption_2();
                    optionImage = liveQuizQuestionModel.getOption_image_2();
                    break;
                case 2:
                    this.optionText = liveQuizQuestionModel.getOption_3();
                    optionImage = liveQuizQuestionModel.getOption_image_3();
                    break;
                case 3:
                    this.optionText = liveQuizQuestionModel.getOption_4();
                    optionImage = liveQuizQuestionModel.getOption_image_4();
                    break;
                case 4:
                    this.optionText = liveQuizQuestionModel.getOption_5();
                    optionImage = liveQuizQuestionModel.getOption_image_5();
                    break;
            }
            this.options.get(i).setText(this.optionText);
            Glide.with(this.getApplicationContext()).load(optionImage).diskCacheStrategy(DiskCacheStrategy.NONE).into(optionsImage.get(i));
            if (optionImage != null && !optionImage.isEmpty()) {
                optionsImage.get(i).setVisibility(View.VISIBLE);
                Glide.with(this.getApplicationContext()).load(optionImage).diskCacheStrategy(DiskCacheStrategy.NONE).into(optionsImage.get(i));
            } else {
                optionsImage.get(i).setVisibility(View.GONE);
            }

            if (optionText != null && !optionText.isEmpty()) {
                optionsButton.get(i).setVisibility(View.VISIBLE);
            } else {
                optionsButton.get(i).setVisibility(View.GONE);
            }
        }
        if (liveQuizQuestionModel.getQuestion_image() == null || liveQuizQuestionModel.getQuestion_image().isEmpty()) {
            binding.liveQuiz.questionImage.setVisibility(View.GONE);
        } else {
            binding.liveQuiz.questionImage.setVisibility(View.VISIBLE);
            Glide.with(this.getApplicationContext()).load(liveQuizQuestionModel.getQuestion_image()).diskCacheStrategy(DiskCacheStrategy.NONE).into(this.binding.liveQuiz.questionImage);
        }
        binding.liveQuiz.message.setText(getResources().getString(R.string.thanks_for_your_response_please_wait_for_the_next_question));
        // A matching stored question id means the user already answered, so the stored 1-based
        // choice is shown again. For example, answer "3" with a stored choice of 2 turns index 2
        // green and index 1 red.
        if (liveQuizViewModel.getLiveQuizLastQuestionId().equals(liveQuizQuestionModel.getId())) {
            binding.liveQuiz.message.setVisibility(View.VISIBLE);
            if (liveQuizViewModel.getLiveQuizLastSelectedAnswer() > 0) {
                int answerPosition = Integer.parseInt(liveQuizQuestionModel.getAnswer());
                highlightCorrectAnswer(answerPosition - 1);
                if (answerPosition != liveQuizViewModel.getLiveQuizLastSelectedAnswer())
                    highlightWrongAnswer(liveQuizViewModel.getLiveQuizLastSelectedAnswer() - 1);
            }
        } else {
            binding.liveQuiz.message.setVisibility(View.GONE);
        }
        binding.liveQuiz.chooseOption.setVisibility(View.VISIBLE);
    }

    private void setLiveQuizResult(LiveQuizResponseModel liveQuizResponseModel) {
        binding.liveQuiz.liveQuizScrollView.setVisibility(View.GONE);
        binding.liveQuizResult.mainLayout.setVisibility(View.VISIBLE);
        // Integer half of the total. For 5 questions the threshold is 2, so 2 right counts as a
        // bad score and 3 right as a good one.
        int aimedScore = (int) (liveQuizResponseModel.getTotal_question() / 2);
        if (liveQuizViewModel.getRightAnswerCount() <= aimedScore) {
            binding.liveQuizResult.overviewImage.setImageResource(R.drawable.ic_quiz_complete_icon);
            binding.liveQuizResult.score.setTextColor(ContextCompat.getColor(Appx.getContext(), R.color.red_500));
            binding.liveQuizResult.review.setText(Appx.getContext().getResources().getString(R.string.bad_score_overview));
        } else {
            binding.liveQuizResult.overviewImage.setImageResource(R.drawable.good_score);
            binding.liveQuizResult.score.setTextColor(ContextCompat.getColor(Appx.getContext(), R.color.green_400));
            binding.liveQuizResult.review.setText(Appx.getContext().getResources().getString(R.string.good_score_overview));
        }
        // Shows the right count over the total, for example "3/5".
        binding.liveQuizResult.score.setText(liveQuizViewModel.getRightAnswerCount() + "/" + liveQuizResponseModel.getTotal_question());
    }

    /**
     * selectedOption is 1-based. Only the first answer to a question counts: the question id
     * stored in the view model blocks later taps even after a redraw. A right answer raises the
     * count and is submitted 1 s later under the id of the question answered.
     */
    private void checkAnswer(int selectedOption) {
        if (!this.liveQuizViewModel.getLiveQuizLastQuestionId().equals(this.liveQuizQuestionModel.getId())) {
            this.liveQuizViewModel.setLiveQuizLastQuestionId(this.liveQuizQuestionModel.getId());
            this.liveQuizViewModel.setLiveQuizLastSelectedAnswer(selectedOption);
            binding.liveQuiz.message.setVisibility(View.VISIBLE);

            if (isAnswered) return;
            isAnswered = true;
            // The answer is a 1-based string, for example "2", and is parsed; its 0-based index is
            // one less.
            int answerPosition = Integer.parseInt(this.liveQuizQuestionModel.getAnswer());
            highlightCorrectAnswer(answerPosition - 1);
            if (selectedOption != answerPosition) {
                highlightWrongAnswer(selectedOption - 1);
            } else {
                this.liveQuizViewModel.setRightAnswerCount(this.liveQuizViewModel.getRightAnswerCount() + 1);
                String questionId = this.liveQuizQuestionModel.getId();
                this.handler.postDelayed(() -> this.liveQuizViewModel.submitAnswer(this.activity, this.url, questionId), 1000);
            }
        }
    }

    /**
     * Position is 0-based, one less than the option number.
     */
    void highlightWrongAnswer(int position) {
        this.optionsButton.get(position).setBackgroundResource(R.drawable.red_button_normal);
        this.options.get(position).setTextColor(Color.WHITE);
    }

    void highlightCorrectAnswer(int position) {
        // Changes only the background, leaving the text color as it was.
        this.optionsButton.get(position).setBackgroundResource(R.drawable.green_button_normal);
    }

    /**
     * Toggles the question, its image, the holder and the option texts. Option buttons and images
     * are shown per option in refreshQuestionUI.
     */
    private void showAllViews(boolean toShow) {
        int visibility;
        if (toShow) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        binding.liveQuiz.optionsHolder.setVisibility(visibility);
        binding.liveQuiz.questionImage.setVisibility(visibility);
        for (TextView textView : this.options) {
            textView.setVisibility(visibility);
        }
        binding.liveQuiz.questionText.setVisibility(visibility);
    }

    void setOnClickListeners() {
        // Button, image and text all report the same 1-based option number. Each lambda captures
        // its own position copy from the loop.
        for (int i = 0; i < optionsButton.size(); i++) {
            int position = i + 1;
            this.optionsButton.get(i).setOnClickListener(view -> checkAnswer(position));
        }

        for (int i = 0; i < optionsImage.size(); i++) {
            int position = i + 1;
            this.optionsImage.get(i).setOnClickListener(view -> checkAnswer(position));
        }

        for (int i = 0; i < this.options.size(); i++) {
            int position = i + 1;
            this.options.get(i).setOnClickListener(view -> checkAnswer(position));
        }
    }

}
