/*
 * Plays a course video with one of two players and surrounds it with download, quiz and live-chat
 * actions. onCreate reads the intent extras, wires the buttons, and then picks a player.
 * Non-testers get the chromeless YouTube player, whose play/pause, 5-second seek, seek bar and
 * fullscreen controls are drawn by this activity and kept current by a one-second ticker started
 * in onLoaded. Testers get an ExoPlayer that streams the "url" extra and has its own fullscreen
 * toggles. Fields such as player, handler, runnable, isFullScreen and the hours/minutes/seconds
 * strings are shared between these callbacks, and downloadButton carries the pressed download
 * button across the storage-permission round trip.
 */
package com.tornevo.core.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.Appx;
import com.tornevo.core.R;
import com.tornevo.core.adapter.LiveChatAdapter;
import com.tornevo.core.db.sqlite.TinyDb;
import com.tornevo.core.firebase.FireBaseDatabaseManager;
import com.tornevo.core.listener.VideoQuizListener;
import com.tornevo.core.model.LiveUserModel;
import com.tornevo.core.model.NewDownloadModel;
import com.tornevo.core.model.QuizTitleModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.Tools;
import com.tornevo.core.utils.YouTubePlayerConfig;
import com.tornevo.core.viewmodel.NewDownloadViewModel;
import com.tornevo.core.viewmodel.VideoQuizViewModel;
import com.tornevo.core.viewmodel.VideoRecordViewModel;
import com.tornevo.core.viewmodel.YoutubePlayerLiveViewModel;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragmentX;
import com.google.firebase.database.ServerValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * The activity is itself the YouTube playback-event listener, the state-change listener and the
 * seek-bar listener, and onInitializationSuccess registers it as all three.
 */
public class CoreYoutubePlayer2Activity extends CustomAppCompatActivity implements VideoQuizListener,
        YouTubePlayer.PlayerStateChangeListener, YouTubePlayer.PlaybackEventListener, SeekBar.OnSeekBarChangeListener {

    private ImageView play;
    private ImageView pause;
    private ImageView fullScreen;
    private ImageView exitFullscreen;
    /**
     * Stays null until the YouTube player finishes initializing, and is never set on the tester
     * path, so every control handler checks it before use.
     */
    private YouTubePlayer player;
    private TextView durationTv;
    private TextView elapsedTv;
    /**
     * Video length in whole seconds, set in onLoaded and used as the seek bar's maximum so that
     * progress values are seconds too.
     */
    private int duration;
    private SeekBar seekBar;
    private ImageView seekFwd;
    private ImageView seekBack;
    /**
     * Self-rescheduling one-second ticker and the handler that posts it; both are created in
     * onLoaded and cleared in onBackPressed and onDestroy.
     */
    private Runnable runnable;
    private Handler handler;
    private YouTubePlayerSupportFragmentX youTubePlayerSupportFragmentX;
    private FrameLayout playerFrame;
    private String videoId;
    private LinearLayout playerLayout;
    private LinearLayout mainLayout;
    private RelativeLayout relativeLayout;
    private ImageView watchFullscreen;
    private ImageView backToPortrait;
    private RelativeLayout chatLayout;
    private LinearLayout bottomLayout;
    private LinearLayout controller;
    /**
     * Output of processTime, read right after each call to build the elapsed or total time text.
     */
    private String hours;
    private String minutes;
    /**
     * Copied from the intent extras in onCreate; url feeds the first download button and the
     * ExoPlayer, url2 the second download button, youtube the YouTube player and the chat keys.
     */
    String url,title,courseId,recordId,youtubevideolink,quizTitleId, url2;
    Button download, download2,attemptQuiz;
    Bundle args;
    private ScrollView chatScroller;
    private RecyclerView list;
    private EditText editText;
    private PlayerView playerView;
    private ImageView backToNormal;
    private String seconds;
    private Button button;
    String chatStatus="";
    TextView titleTv;
    TinyDb tinyDb;
    LinearLayout watchOn360p;
    long expirationInMs;
    SharedPreferences sharedPreferences;
    boolean isDemoCourse = false;
    LoginManager loginManager;
    private int width, height;
    /**
     * True while either player is in landscape fullscreen; onBackPressed uses it to decide between
     * leaving fullscreen and closing the screen.
     */
    private boolean isFullScreen;
    private static final String TAG = "CoreYoutubePlayer2Act";
    private List<LiveUserModel> liveUserModels;
    private LiveChatAdapter liveChatAdapter;
    private YoutubePlayerLiveViewModel youtubePlayerLiveViewModel;
    private VideoRecordViewModel videoRecordViewModel;
    private NewDownloadViewModel newDownloadViewModel;
    /**
     * One request code serves both download buttons, and downloadButton tells their results apart.
     */
    private int STORAGE_PERMISSION_REQUEST = 10011;
    VideoQuizViewModel videoQuizViewModel;
    /**
     * Chat send throttle: false for 30 seconds after a comment is sent.
     */
    private boolean isButtonEnabled = true;
    /**
     * "" means no download button was pressed, "1" means the button for url, "2" the button for
     * url2.
     */
    private String downloadButton = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and screen recording of this window and blanks it in the
        // recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_core_youtube_player2);

        // Scoped to this activity by ViewModelProviders.of(this); the download methods hand the
        // new download model to it before leaving.
        newDownloadViewModel = ViewModelProviders.of(this).get(NewDownloadViewModel.class);

        Toolbar appbar = findViewById(R.id.maintoolbar);
        setSupportActionBar(appbar);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        } else {
            Log.e("TOOLBAR", "NULL");
        }


        // Screen size is measured once here, in pixels for the orientation at creation time.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        height = metrics.heightPixels;
        width = metrics.widthPixels;

        this.tinyDb = new TinyDb(this);
        Intent intent = getIntent();
        // The whole extras bundle is kept so the downloads screen receives the same extras this
        // screen got.
        this.args = intent.getExtras();
        this.url = intent.getStringExtra("url");
        this.url2 = intent.getStringExtra("url2");
        this.title = intent.getStringExtra("title");
        this.courseId = intent.getStringExtra("courseId");
        this.recordId = intent.getStringExtra("recordId");
        this.youtubevideolink = intent.getStringExtra("youtube");
        this.quizTitleId = intent.getStringExtra("quizTitleId");
        // Replaces the "" default and becomes null if the intent has no chat_status extra.
        chatStatus = intent.getStringExtra("chat_status");

        this.play = findViewById(R.id.play);
        this.play.setVisibility(View.GONE);
        this.pause = findViewById(R.id.pause);
        this.pause.setVisibility(View.VISIBLE);

        this.seekFwd = findViewById(R.id.seek_fwd);
        this.seekBack = findViewById(R.id.seek_back);

        this.elapsedTv = findViewById(R.id.elapsed);
        this.durationTv = findViewById(R.id.duration);
        this.seekBar = findViewById(R.id.seek_bar);
        this.download2 = findViewById(R.id.download_button2);
        this.downloadLayout = findViewById(R.id.downloadLayout);
        this.controller = findViewById(R.id.controller);
        this.titleTv = findViewById(R.id.title_tv);
        this.titleTv.setText(title);
        this.playerView = findViewById(R.id.playerView);
        this.watchOn360p = findViewById(R.id.watch_on_360p);
        this.watchOn360p.setVisibility(View.GONE);
        this.watchFullscreen = findViewById(R.id.watch_fullscreen);
        this.backToPortrait = findViewById(R.id.backToPortrait);
        this.backToNormal = findViewById(R.id.backToNormal);
        // Starts empty and is only logged in this class.
        idToExpiration = new HashMap<>();
        sharedPreferences = AppUtil.getAppPreferences(getApplication());
        chatLayout = findViewById(R.id.chat_layout);
        chatScroller = findViewById(R.id.buttons_chat);
        // Chat and bottom areas start hidden; initChat makes the chat layout visible.
        chatLayout.setVisibility(View.GONE);
        bottomLayout = findViewById(R.id.bottom_layout);
        bottomLayout.setVisibility(View.GONE);

        backToNormal = findViewById(R.id.backToNormal);
        relativeLayout = findViewById(R.id.relativeLayout);
        download = findViewById(R.id.download_button);
        attemptQuiz = findViewById(R.id.attempt_quiz);
        loginManager = new LoginManager(this);

        videoQuizViewModel = ViewModelProviders.of(this).get(VideoQuizViewModel.class);

        // The fragment comes from the layout, and it is initialized only on the non-tester path.
        this.youTubePlayerSupportFragmentX = (YouTubePlayerSupportFragmentX) getSupportFragmentManager().findFragmentById(R.id.youtube_player_view);

        this.playerLayout = findViewById(R.id.player_layout);
        this.playerFrame = findViewById(R.id.player_view);
        this.mainLayout = findViewById(R.id.main_layout);


        // Passed to initialize below; on success it resolves the video id, loads it and registers
        // this activity as the player's listeners.
        YouTubePlayer.OnInitializedListener onInitializedListener = new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                // The id is found in three steps. The first is the URL parser. If that returns
                // null, the text after the last '=' is taken. If there is no '=', lastIndexOf
                // gives -1, substring(0) returns the whole string and the equal-length check
                // switches to the text after the last '/'. For a value like host/clip/abc123 the
                // result is "abc123".
                videoId = getYoutubeVideoIdFromUrl(youtubevideolink);

                if (videoId == null) {
                    videoId = youtubevideolink.substring(youtubevideolink.lastIndexOf("=") + 1);
                    if (videoId.length() == youtubevideolink.length() || videoId.isEmpty()) {
                        videoId = youtubevideolink.substring(youtubevideolink.lastIndexOf("/") + 1);
                    }
                }

                // CHROMELESS hides YouTube's own controls, so the play, pause, seek and fullscreen
                // views of this activity are the only ones shown.
                player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);

                // loadVideo starts playback, which is why pause rather than play is shown next.
                player.loadVideo(videoId);
                CoreYoutubePlayer2Activity.this.player = player;
                CoreYoutubePlayer2Activity.this.play.setVisibility(View.GONE);
                CoreYoutubePlayer2Activity.this.pause.setVisibility(View.VISIBLE);
                CoreYoutubePlayer2Activity.this.player.setPlaybackEventListener(CoreYoutubePlayer2Activity.this);
                CoreYoutubePlayer2Activity.this.player.setPlayerStateChangeListener(CoreYoutubePlayer2Activity.this);
                // The seek-bar listener is attached only once a player exists for
                // onStopTrackingTouch to seek.
                CoreYoutubePlayer2Activity.this.seekBar.setOnSeekBarChangeListener(CoreYoutubePlayer2Activity.this);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                // The result is logged, and then a recovery dialog is shown with request code 10.
                Timber.e(youTubeInitializationResult.toString());
                if (youTubeInitializationResult != null) {
                    youTubeInitializationResult.getErrorDialog(CoreYoutubePlayer2Activity.this, 10).show();
                }
            }
        };

        // The url button is hidden when its URL is null, "0" or empty, or the screen is in
        // landscape, and the other button then takes the plain download label. The next block
        // mirrors this for url2. With url "0" and a valid url2, only the second button shows,
        // labelled download_video. If both URLs are missing, both buttons are hidden.
        if (this.url == null || this.url.equalsIgnoreCase("0") || this.url.isEmpty() || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.download.setVisibility(View.GONE);
            this.download2.setText(getResources().getString(R.string.download_video));
        }

        if (this.url2 == null || this.url2.equalsIgnoreCase("0") || this.url2.isEmpty() || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.download.setText(getResources().getString(R.string.download_video));
            this.download2.setVisibility(View.GONE);
        }

        // Fullscreen toggles for the ExoPlayer layout; backToNormal and backToPortrait do the same
        // thing.
        watchFullscreen.setOnClickListener(v -> {
            isFullScreen = true;
            setLandscape_exo();
        });
        backToNormal.setOnClickListener(v -> {
            isFullScreen = false;
            setPortrait_exo();
        });
        backToPortrait.setOnClickListener(v -> {
            isFullScreen = false;
            setPortrait_exo();
        });

        Timber.e("quizTitleId: " + quizTitleId);
        Timber.e("Demo Courses : " + idToExpiration.toString());
        Timber.e("isDemoCourse: " + isDemoCourse);
        Timber.e("Expiration: " + expirationInMs);

        // The extra is expected to hold an integer; a value of 0 or less hides the quiz button.
        if (Integer.parseInt(quizTitleId) > 0) {
            attemptQuiz.setVisibility(View.VISIBLE);
        } else {
            attemptQuiz.setVisibility(View.GONE);
        }

        attemptQuiz.setOnClickListener(v -> {
            Timber.e("onCreate: \n" + quizTitleId + "\n" + loginManager.getuserid());
            // The activity is passed in, and its VideoQuizListener methods below show a wait
            // dialog and open the quiz screen.
            videoQuizViewModel.fetchQuizByTitleId(this, quizTitleId);
        });

        download.setOnClickListener(v -> {
            // The choice is recorded before the permission check so that
            // onRequestPermissionsResult can resume this download after a grant.
            downloadButton = "1";

            if (ContextCompat.checkSelfPermission(CoreYoutubePlayer2Activity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startNextActivity();
            } else {
                // When a rationale is due, a toast explains it before the request is made.
                if (ActivityCompat.shouldShowRequestPermissionRationale(CoreYoutubePlayer2Activity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Toast.makeText(CoreYoutubePlayer2Activity.this,
                            getResources().getString(R.string.storage_permission), Toast.LENGTH_SHORT).show();
                }
                ActivityCompat.requestPermissions(CoreYoutubePlayer2Activity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
            }
        });

        download2.setOnClickListener(v -> {
            downloadButton = "2";
            if (ContextCompat.checkSelfPermission(CoreYoutubePlayer2Activity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startNextActivity2();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(CoreYoutubePlayer2Activity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Toast.makeText(CoreYoutubePlayer2Activity.this,
                            getResources().getString(R.string.storage_permission), Toast.LENGTH_SHORT).show();
                }
                ActivityCompat.requestPermissions(CoreYoutubePlayer2Activity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
            }
        });


        // Testers get the ExoPlayer on the direct URL and everyone else gets the YouTube player;
        // each path hides the other's layout.
        if (!loginManager.getIsTester()) {
            relativeLayout.setVisibility(View.GONE);

            this.youTubePlayerSupportFragmentX.initialize(YouTubePlayerConfig.getApiKey(), onInitializedListener);

        } else {
            relativeLayout.setVisibility(View.VISIBLE);
            playerLayout.setVisibility(View.GONE);

            // The player built here is released in onDestroy through playerView.getPlayer().
            SimpleExoPlayer exoPlayer = new SimpleExoPlayer.Builder(this).build();
            exoPlayer.setPlayWhenReady(true);
            playerView.setPlayer(exoPlayer);

            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "yourApplicationName"));
            // ProgressiveMediaSource plays a single media file from the "url" extra; url2 is not
            // used for playback.
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));

            // With playWhenReady set before prepare, playback begins as soon as enough data is
            // buffered.
            exoPlayer.prepare(mediaSource);
        }

        // The seek and play/pause buttons act only on the YouTube player; on the tester path
        // player is null and they do nothing.
        seekFwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    int currentPosition = player.getCurrentTimeMillis();
                    // Jumps 5000 ms ahead of the current position.
                    player.seekToMillis(currentPosition + 5000);
                }
            }
        });

        seekBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    int currentPosition = player.getCurrentTimeMillis();
                    player.seekToMillis(currentPosition - 5000);
                }
            }
        });

        // The icon swap keeps a single toggle visible; onPlaying and onPaused also resync it when
        // the player changes state on its own.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.play();
                    play.setVisibility(View.GONE);
                    pause.setVisibility(View.VISIBLE);
                }
            }
        });

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    pause.setVisibility(View.GONE);
                    play.setVisibility(View.VISIBLE);
                    player.pause();
                }
            }
        });

        // Fullscreen toggles for the YouTube layout, parallel to the ExoPlayer toggles above.
        this.fullScreen = findViewById(R.id.fullscreen);
        this.fullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFullScreen = true;
                setLandscape();
            }
        });

        this.exitFullscreen = findViewById(R.id.exit_fullscreen);
        this.exitFullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFullScreen = false;
                setPortrait();
            }
        });

        // These are created last in onCreate; the chat observer and the send button in initChat
        // depend on them.
        videoRecordViewModel = ViewModelProviders.of(this).get(VideoRecordViewModel.class);
        youtubePlayerLiveViewModel = ViewModelProviders.of(this).get(YoutubePlayerLiveViewModel.class);
    }

    private LinearLayout downloadLayout;
    HashMap<String, String> idToExpiration;


    /**
     * Observes with this activity as lifecycle owner, so updates arrive only while it is active.
     * Each non-null list replaces the adapter data and scrolls to the newest comment. An empty
     * list updates the adapter without scrolling.
     */
    void ObserveLiveCommentChange() {
        youtubePlayerLiveViewModel.getLiveData(youtubevideolink, chatStatus, loginManager.getuserid()).observe(this, new Observer<List<LiveUserModel>>() {
            @Override
            public void onChanged(List<LiveUserModel> liveUserModels) {
                if (liveUserModels != null) {
                    Timber.e("ObserveLiveCommentChange Size : " + liveUserModels.size());
                    liveChatAdapter.UpdateData(liveUserModels);
                    if (liveUserModels.size() > 0) {
                        list.smoothScrollToPosition(liveUserModels.size() - 1);
                        chatScroller.fullScroll(View.FOCUS_DOWN);
                    }
                }
            }
        });
    }

    /**
     * Shows the chat, registers the user as live for this video through the Firebase manager,
     * builds the list, and only then starts observing. The adapter must exist first because the
     * observer writes into it.
     */
    private void initChat() {
        chatLayout.setVisibility(View.VISIBLE);
        liveUserModels = new ArrayList<>();
        FireBaseDatabaseManager.getInstance(Appx.getContext()).setLiveUser(youtubevideolink, loginManager.getuserid());
        list = findViewById(R.id.chat_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        list.addItemDecoration(dividerItemDecoration);

        list.setLayoutManager(layoutManager);
        liveChatAdapter = new LiveChatAdapter(this, liveUserModels);
        list.setAdapter(liveChatAdapter);
        list.addItemDecoration(new DividerItemDecoration(Appx.getContext(), DividerItemDecoration.VERTICAL));

        ObserveLiveCommentChange();

        liveChatAdapter.notifyDataSetChanged();
        list.scrollToPosition(liveUserModels.size() - 1);
        chatScroller.fullScroll(View.FOCUS_DOWN);

        editText = findViewById(R.id.comment_box);
        button = findViewById(R.id.send);
        button.setOnClickListener(view -> {

            // Blocked users have their text cleared and get a toast, and nothing is sent.
            if (videoRecordViewModel.isUserBlocked()) {
                editText.setText("");
                Toast.makeText(CoreYoutubePlayer2Activity.this, getResources().getString(R.string.comment_disabled), Toast.LENGTH_SHORT).show();
            } else if (editText.getText().toString().trim().length() > 0) {
                // The first send disables the button and a main-thread handler re-enables it after
                // 30 000 ms. A tap at 10 s gets the wait toast; one at 30 s or later can send
                // again.
                if (isButtonEnabled) {
                    isButtonEnabled = false;

                    new Handler().postDelayed(() -> {
                        isButtonEnabled = true;
                    }, 30000); // wait 30 sec

                    // ServerValue.TIMESTAMP is a Firebase placeholder filled in with the server's
                    // time when the record is written, and the formatted local time is sent
                    // alongside it.
                    LiveUserModel liveUserModel = new LiveUserModel(loginManager.getuserid(), loginManager.getname(), editText.getText().toString().trim(), videoRecordViewModel.isUserBlocked() ? "1" : "0", Tools.getFormattedTimeEvent(System.currentTimeMillis()), ServerValue.TIMESTAMP);
                    FireBaseDatabaseManager.getInstance(Appx.getContext()).pushToAllLiveData(liveUserModel, youtubevideolink);
                    // The adapter is refreshed at once from the manager rather than waiting for
                    // the observer.
                    liveChatAdapter.UpdateData(FireBaseDatabaseManager.getInstance(Appx.getContext()).getComments(liveUserModel));
                    editText.setText("");
                    list.scrollToPosition(liveUserModels.size() - 1);
                    chatScroller.fullScroll(View.FOCUS_DOWN);
                } else {
                    Toast.makeText(CoreYoutubePlayer2Activity.this, getResources().getString(R.string.wait_30secs), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(CoreYoutubePlayer2Activity.this, getResources().getString(R.string.enter_comment_first), Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Returns the YouTube id or null. "&feature=youtu.be" is stripped first. Short youtu.be links
     * return everything after the last '/'. Otherwise the regex looks behind for watch?v=,
     * /videos/ or embed/ and takes the characters up to the next #, & or ?, so
     * "watch?v=abc123&t=5" yields "abc123". Null input, no match, or any exception gives null. The
     * youtu.be check ignores case, but the regex does not.
     */
    public static String getYoutubeVideoIdFromUrl(String inUrl) {
        if (inUrl == null) {
            return null;
        }
        try {
            inUrl = inUrl.replace("&feature=youtu.be", "");
            if (inUrl.toLowerCase().contains("youtu.be")) {
                return inUrl.substring(inUrl.lastIndexOf("/") + 1);
            }
            String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
            Pattern compiledPattern = Pattern.compile(pattern);
            Matcher matcher = compiledPattern.matcher(inUrl);
            if (matcher.find()) {
                return matcher.group();
            }
        } catch (Exception e) {
        }
        return null;
    }

    private void convertExpirationDateToMs(String expiration) {
        // The input is a year-month-day date, and appending " 23:59:59" places the result at the
        // end of that day; on a parse error expirationInMs keeps its previous value.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-dd hh:mm:ss");
        try {
            expirationInMs = sdf.parse(expiration.concat(" 23:59:59")).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a download record for url with a file path chosen by AppUtil for tester or non-tester
     * mode, hands it to the download view model, and opens the downloads screen on tab 0 with the
     * original extras. This screen then finishes, so the video stops. Any exception is printed and
     * the user stays here.
     */
    void startNextActivity() {

        try {
            NewDownloadModel downloadModel = new NewDownloadModel(title, youtubevideolink, url, AppUtil.getFilePath(url, loginManager.getIsTester(), this), "Video", "0", "0", "0");
            Intent intent = new Intent(this, DownloadsActivity.class);
            newDownloadViewModel.setLatestVideoDownloadModel(downloadModel);
            intent.putExtras(args);
            intent.putExtra("tab", 0);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same steps as startNextActivity, but for url2.
     */
    void startNextActivity2() {

        try {
            NewDownloadModel downloadModel = new NewDownloadModel(title, youtubevideolink, url2, AppUtil.getFilePath(url2, loginManager.getIsTester(), this), "Video", "0", "0", "0");
            Intent intent = new Intent(this, DownloadsActivity.class);
            newDownloadViewModel.setLatestVideoDownloadModel(downloadModel);
            intent.putExtras(args);
            intent.putExtra("tab", 0);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Only this screen's storage request is handled. A single permission was requested, so only
     * the first result is checked. An empty result array means the request was cancelled and is
     * treated like a denial. On a grant, downloadButton picks the download to resume, and ""
     * resumes nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == STORAGE_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Timber.e("button: %s", downloadButton);
                if (!downloadButton.isEmpty() && "1".equals(downloadButton))
                startNextActivity();
                else if (!downloadButton.isEmpty() && "2".equals(downloadButton))
                startNextActivity2();
            } else {
                Toast.makeText(CoreYoutubePlayer2Activity.this,
                        getResources().getString(R.string.allow_permission_to_continue), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * In fullscreen Back only leaves fullscreen, using the YouTube controls when that player
     * exists and the ExoPlayer ones otherwise. Only outside fullscreen does it stop the progress
     * ticker and close the screen.
     */
    @Override
    public void onBackPressed() {
        if (runnable != null && !isFullScreen) {
            handler.removeCallbacks(runnable);
            handler.removeCallbacksAndMessages(null);
        }
        if (isFullScreen) {
            if (player != null) {
                // Clicking the existing buttons reuses their handlers, so isFullScreen and the
                // layout are reset exactly as a tap would reset them.
                exitFullscreen.callOnClick();
            } else if (playerView.getPlayer() != null) {
                backToNormal.callOnClick();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home closes the screen; the superclass still gets the event.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        this.play.setVisibility(View.VISIBLE);
        this.pause.setVisibility(View.GONE);
        setPortrait();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Only the tester path attaches an ExoPlayer here; handler is null if onLoaded never ran.
        if (playerView.getPlayer() != null)
            playerView.getPlayer().release();
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The wait dialog follows the quiz fetch: shown while it runs and dismissed when it ends.
     */
    @Override
    public void fetchingData(boolean isFetching) {
        if (isFetching) {
            showPleaseWaitDialog();
        } else
            dismissPleaseWaitDialog();
    }

    /**
     * Opens the quiz for this video on top of this screen, which stays open; as a non-primitive
     * extra the model travels as a Parcelable or Serializable.
     */
    @Override
    public void setQuizTitleModel(QuizTitleModel quizTitleModel) {
        Intent intent = new Intent(this, VideoQuizAttemptActivity.class);
        intent.putExtra("quizTitleModel", quizTitleModel);
        startActivity(intent);

    }

    /**
     * Fullscreen for the YouTube layout. The action bar is hidden, with a null bar tolerated by
     * the try. Sticky immersive flags hide the status and navigation bars until the user swipes.
     * Orientation is locked to landscape, the controls are recoloured light on black, the player
     * area is stretched to fill the parent, and the chat is hidden.
     */
    public void setLandscape() {
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
        }
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        this.mainLayout.setBackground(this.getResources().getDrawable(R.color.black));
        this.controller.setBackground(this.getResources().getDrawable(R.color.black));
        this.elapsedTv.setTextColor(this.getResources().getColor(R.color.white));
        this.durationTv.setTextColor(this.getResources().getColor(R.color.white));
        this.play.setImageDrawable(this.getResources().getDrawable(R.drawable.ayp_ic_play_36dp));
        this.pause.setImageDrawable(this.getResources().getDrawable(R.drawable.ayp_ic_pause_36dp));
        this.seekFwd.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_forward_5_white_36dp));
        this.seekBack.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_replay_5_white_36dp));

        this.playerLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.playerLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        this.fullScreen.setVisibility(View.GONE);
        this.exitFullscreen.setVisibility(View.VISIBLE);

        this.chatScroller.setVisibility(View.GONE);

    }

    /**
     * Reverses setLandscape: bars visible, portrait locked, dark controls on white, player height
     * taken from the potrairtsize dimension, and chat shown again.
     */
    public void setPortrait() {
        getSupportActionBar().show();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        this.controller.setBackground(this.getResources().getDrawable(R.color.white));
        this.mainLayout.setBackground(this.getResources().getDrawable(R.color.white));
        this.elapsedTv.setTextColor(this.getResources().getColor(R.color.black));
        this.durationTv.setTextColor(this.getResources().getColor(R.color.black));
        this.play.setImageDrawable(this.getResources().getDrawable(R.drawable.play_player));
        this.pause.setImageDrawable(this.getResources().getDrawable(R.drawable.pause_player));
        this.seekFwd.setImageDrawable(this.getResources().getDrawable(R.drawable.seek_fwd_5));
        this.seekBack.setImageDrawable(this.getResources().getDrawable(R.drawable.seek_back_5));

        this.playerLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.potrairtsize);
        this.playerLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        this.exitFullscreen.setVisibility(View.GONE);
        this.fullScreen.setVisibility(View.VISIBLE);

        this.chatScroller.setVisibility(View.VISIBLE);
    }

    /**
     * ExoPlayer counterpart of setPortrait: the video area returns to the tempsize height and the
     * title reappears.
     */
    public void setPortrait_exo() {
        getSupportActionBar().show();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        this.relativeLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.tempsize);
        this.relativeLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        // The height is changed on the existing LayoutParams object in place, which does not
        // remeasure the view by itself, so requestLayout is needed.
        this.relativeLayout.requestLayout();

        backToNormal.setVisibility(View.GONE);
        watchFullscreen.setVisibility(View.VISIBLE);
        backToPortrait.setVisibility(View.GONE);

        titleTv.setVisibility(View.VISIBLE);
    }

    /**
     * ExoPlayer fullscreen: the action bar is hidden, landscape is locked and the video area is
     * stretched to fill the parent.
     */
    public void setLandscape_exo() {
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        this.relativeLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.relativeLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        this.relativeLayout.requestLayout();

        watchFullscreen.setVisibility(View.GONE);
        backToNormal.setVisibility(View.VISIBLE);
        backToPortrait.setVisibility(View.VISIBLE);

        // INVISIBLE rather than GONE keeps the title's space in the layout.
        titleTv.setVisibility(View.INVISIBLE);
    }

    /**
     * Keeps the toggle matching the player's real state, including changes that did not come from
     * this screen's buttons.
     */
    @Override
    public void onPlaying() {
        this.pause.setVisibility(View.VISIBLE);
        this.play.setVisibility(View.GONE);
    }

    @Override
    public void onPaused() {
        this.play.setVisibility(View.VISIBLE);
        this.pause.setVisibility(View.GONE);
    }

    @Override
    public void onStopped() {
        // Acts only once playback has moved past 0 ms, so a stop at the very start leaves the
        // icons as they are.
        if (this.player != null && this.player.getCurrentTimeMillis() > 0) {
            this.play.setVisibility(View.VISIBLE);
            this.pause.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is in seconds because the maximum is set in seconds, so 90 becomes a 90 000 ms
        // seek. The seek happens only when the drag ends, since onProgressChanged does nothing.
        this.player.seekToMillis(seekBar.getProgress() * 1000);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onAdStarted() {
    }

    @Override
    public void onBuffering(boolean started) {
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason) {
    }

    @Override
    public void onLoaded(String loadedVideoId) {
        // Milliseconds are truncated to whole seconds; 3 725 400 ms becomes 3725 s and is shown as
        // "01:02:05". Under an hour, hours stays "0" and the shorter minutes:seconds form is used.
        this.duration = this.player.getDurationMillis();
        this.duration /= 1000;
        this.seekBar.setMax(this.duration);
        this.processTime(this.duration);
        this.durationTv.setText(!this.hours.equals("0") ? String.format("%s:%s:%s", this.hours, this.minutes, this.seconds) : String.format("%s:%s", this.minutes, this.seconds));
        this.handler = new Handler();
        // runOnUiThread runs the ticker at once when called on the main thread, and the ticker
        // reposts itself every 1000 ms while a player exists.
        this.runOnUiThread(this.runnable = new Runnable() {
            public void run() {
                if (CoreYoutubePlayer2Activity.this.player != null) {
                    int currentPosition = CoreYoutubePlayer2Activity.this.player.getCurrentTimeMillis();
                    // The position is converted to seconds to match the seek bar's maximum and the
                    // format used for the total time.
                    currentPosition /= 1000;
                    CoreYoutubePlayer2Activity.this.processTime(currentPosition);
                    CoreYoutubePlayer2Activity.this.elapsedTv.setText(!CoreYoutubePlayer2Activity.this.hours.equals("0") ? String.format("%s:%s:%s", CoreYoutubePlayer2Activity.this.hours, CoreYoutubePlayer2Activity.this.minutes, CoreYoutubePlayer2Activity.this.seconds) : String.format("%s:%s", CoreYoutubePlayer2Activity.this.minutes, CoreYoutubePlayer2Activity.this.seconds));
                    CoreYoutubePlayer2Activity.this.seekBar.setProgress(currentPosition);
                    CoreYoutubePlayer2Activity.this.handler.postDelayed(this, 1000L);
                }
            }
        });
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onSeekTo(int newPositionMillis) {
    }

    @Override
    public void onVideoEnded() {
    }

    @Override
    public void onVideoStarted() {
    }

    /**
     * Splits a count of seconds into hour, minute and second strings, padding values below ten
     * with a leading zero. 3725 gives "01", "02", "05". 59 gives "0", "0", "59". A zero second
     * stays "00". Hours of ten or more are not padded.
     */
    void processTime(int time) {
        int remainingSeconds;
        this.hours = "0";
        this.minutes = "0";
        this.seconds = "00";
        int hour = time / 3600;
        int minute = (remainingSeconds = time - hour * 3600) / 60;
        int second = remainingSeconds - minute * 60;
        // A zero minute becomes "00" only when there is an hour part, so 3605 gives "01:00:05"
        // while anything under an hour keeps "0".
        if (minute == 0 && hour > 0) {
            this.minutes = "00";
        }

        if (hour > 0) {
            if (hour < 10) {
                this.hours = "0" + hour;
            } else {
                this.hours = String.valueOf(hour);
            }
        }

        if (minute > 0) {
            if (minute < 10) {
                this.minutes = "0" + minute;
            } else {
                this.minutes = String.valueOf(minute);
            }
        }

        if (second > 0) {
            if (second < 10) {
                this.seconds = "0" + second;
            } else {
                this.seconds = String.valueOf(second);
            }
        }

    }

    /**
     * Does nothing without a current token. Otherwise it sends an asynchronous Graph API DELETE on
     * /me/permissions to revoke the app's permissions, and the SDK's local logout runs in the
     * completion callback. The SDK's LoginManager is fully qualified because the app's own
     * LoginManager is imported.
     */
    @Override
    public void logoutFromFacebook() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            return;
        } else {
            GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    com.facebook.login.LoginManager.getInstance().logOut();
                }
            });
            request.executeAsync();
        }
    }
}
