/*
 * Plays a class video with ExoPlayer from one of two links carried by the launching intent, and
 * lets the user switch between the links, change speed, go fullscreen, start a download or open a
 * quiz. initChat sets up a shared live chat. onCreate reads the intent through InitUI and
 * fetchDataFromIntent, which fill url, url2 and playingUrl before any player is built. The player
 * exists only between lifecycle points chosen by SDK level, and releasePlayer saves play state,
 * window and position so the next initializePlayer resumes there. A download tap records which
 * button was pressed in downloadButton, so the permission callback can send the matching link on
 * to the downloads screen.
 */
package com.tornevo.core.activity;

import android.Manifest;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.tornevo.core.model.QualityModel;
import com.tornevo.core.model.QuizTitleModel;
import com.tornevo.core.model.SpecialCourseModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.Tools;
import com.tornevo.core.viewmodel.NewDownloadViewModel;
import com.tornevo.core.viewmodel.VideoQuizViewModel;
import com.tornevo.core.viewmodel.VideoRecordViewModel;
import com.tornevo.core.viewmodel.YoutubePlayerLiveViewModel;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.database.ServerValue;
import com.jaredrummler.materialspinner.MaterialSpinner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class StreamingActivity extends CustomAppCompatActivity implements VideoQuizListener {

    PlayerView playerView;
    private SimpleExoPlayer player;
    /**
     * Saved by releasePlayer from the outgoing player and applied by initializePlayer, so a
     * rebuilt player keeps the paused or playing state.
     */
    private boolean playWhenReady = true;
    /**
     * Window index saved by releasePlayer. It is passed to seekTo together with playbackPosition.
     */
    private int currentWindow = 0;
    /**
     * Position in milliseconds saved by releasePlayer. For example, a release at 95 s stores
     * 95000, and the next player seeks there before it prepares.
     */
    private long playbackPosition = 0;
    // The link the player plays, kept by initializePlayer so a restart plays the quality last
    // picked. At first url2 when it is present, else url.
    private String playingUrl;
    String classId;
    String recordId;
    String courseId;
    Toolbar toolbar;
    LoginManager loginManager;
    Bundle args;
    Button attemptQuiz;
    String quizTitleId;
    private float playerTime = 0;
    /**
     * Request code for the storage permission. onRequestPermissionsResult handles only results
     * that carry this code.
     */
    private int STORAGE_PERMISSION_REQUEST = 10011;
    LinearLayout linearLayout;
    /**
     * True while the player fills the screen. Each tap on the fullscreen icon flips it.
     */
    boolean fullscreen = false;
    ImageView fullscreenButton;
    TextView courseName;
    Button download;
    Button download2;
    LinearLayout downloadLayout;
    String downloadedPath;
    String title;
    /**
     * The link labelled "Low Quality" in the quality spinner and used by the first download
     * button.
     */
    String url;
    /**
     * The link labelled "High Quality" and used by the second download button. When non-empty, it
     * is the first link played.
     */
    String url2;
    /**
     * Passed into the download model together with the chosen link.
     */
    String youtubelink;
    String imageLink;
    private RelativeLayout chatLayout;
    private ScrollView chatScroller;
    private LinearLayout bottomLayout;
    TinyDb tinyDb;
    private VideoRecordViewModel videoRecordViewModel;
    private VideoQuizViewModel videoQuizViewModel;
    private YoutubePlayerLiveViewModel youtubePlayerLiveViewModel;
    private NewDownloadViewModel newDownloadViewModel;

    private MaterialSpinner qualitySelection;
    private EditText editText;
    /**
     * Starts empty and is the list handed to the chat adapter. Later updates go through the
     * adapter's UpdateData.
     */
    private List<LiveUserModel> liveUserModels;
    private RecyclerView list;
    private LiveChatAdapter liveChatAdapter;
    private Button button;
    private String chatId;
    /**
     * When true, initChat shows the chat area but does not register the user, load messages or
     * wire the send button.
     */
    boolean disableChat = false;
    private static final String TAG = "StreamingActivity";
    /**
     * Send cooldown flag. A send clears it and a delayed task sets it back 30 s later.
     */
    private boolean isButtonEnabled = true;
    /**
     * Read from the "showQualities" extra, default true. When false, the quality spinner is hidden
     * and only url is played at setup.
     */
    private boolean showQualitySelection = true;
    private QualityModel quality;

    /**
     * Quality labels in the order they were added, so a spinner position indexes straight into
     * this list.
     */
    private List<String> videoQualities;

    /**
     * "1" or "2" for the download button last tapped, or empty before any tap. The permission
     * result uses it to pick the link.
     */
    private String downloadButton = "";
    /**
     * Passed with chatId and the user id when the live chat messages are requested.
     */
    private String chatStatus = "";
    private SpecialCourseModel specialCourseModel;
    private boolean isSpecialClass;
    private CircleImageView courseImage;
    private TextView courseTitle;
    private RelativeLayout specialClassContainer;
    Button viewDetails;

    /**
     * Builds the screen from the intent. The chat area and the bottom layout start hidden, and the
     * special-class panel shows only when the intent carries both the flag and a course model.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and screen recording of this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_streaming);
        newDownloadViewModel = ViewModelProviders.of(this).get(NewDownloadViewModel.class);
        playerView = findViewById(R.id.video_view);
        chatLayout = findViewById(R.id.chat_layout);
        chatLayout.setVisibility(View.GONE);
        chatScroller = findViewById(R.id.buttons_chat);
        bottomLayout = findViewById(R.id.bottom_layout);
        bottomLayout.setVisibility(View.GONE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Lets the system choose the orientation at first. setPortrait, setLandscape and the
        // fullscreen toggle later lock it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        toolbar = findViewById(R.id.maintoolbar);
        loginManager = new LoginManager(this);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        } else {
            Log.e("TOOLBAR", "NULL");
        }

        linearLayout = findViewById(R.id.linearLayout);
        qualitySelection = findViewById(R.id.quality_selection);
        attemptQuiz = findViewById(R.id.attempt_quiz);
        tinyDb = new TinyDb(this);
        videoQualities = new ArrayList<>();
        youtubelink = getIntent().getStringExtra("youtube");
        chatId = getIntent().getStringExtra("chatID");
        videoQuizViewModel = ViewModelProviders.of(this).get(VideoQuizViewModel.class);
        chatStatus = getIntent().getStringExtra("chat_status");
        // tinyDb and videoQualities must exist before this call, because InitUI reads the
        // downloaded path from tinyDb and fetchDataFromIntent adds labels to videoQualities.
        InitUI();
        videoRecordViewModel = ViewModelProviders.of(this).get(VideoRecordViewModel.class);
        youtubePlayerLiveViewModel = ViewModelProviders.of(this).get(YoutubePlayerLiveViewModel.class);
        specialCourseModel = (SpecialCourseModel) getIntent().getSerializableExtra("specialCourseModel");
        isSpecialClass = getIntent().getBooleanExtra("specialClass", false);
        if (specialCourseModel != null)
            Timber.e(specialCourseModel.toString());

        courseTitle = findViewById(R.id.courseTitle);
        courseImage = findViewById(R.id.courseImage);
        specialClassContainer = findViewById(R.id.specialClassContainer);
        viewDetails = findViewById(R.id.view_details);
        // Both checks are needed: the flag alone with a null model would fail in
        // setViewsForSpecialClass.
        if (isSpecialClass && specialCourseModel != null) {
            specialClassContainer.setVisibility(View.VISIBLE);
            setViewsForSpecialClass();
        } else {
            specialClassContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The details button forwards its tap to the container's click handler, so both open
     * FitAppSliderCourseActivity with the course id and isSpecial set to true.
     */
    private void setViewsForSpecialClass() {
        courseTitle.setText(specialCourseModel.getCourseName());
        Tools.displayImageOriginal(this, courseImage, specialCourseModel.getCourseLogo());
        viewDetails.setOnClickListener(v -> specialClassContainer.performClick());
        specialClassContainer.setOnClickListener(v -> {
            Intent intent = new Intent(StreamingActivity.this, FitAppSliderCourseActivity.class);
            intent.putExtra("id", specialCourseModel.getCourseID());
            intent.putExtra("isSpecial", true);
            startActivity(intent);
        });
    }


    /**
     * Subscribes to the chat messages for chatId, tied to this activity's lifecycle, so updates
     * arrive only while it is started. A null list is ignored. A non-empty list replaces the
     * adapter data and scrolls to the last message. list and liveChatAdapter must be set before
     * this runs, as initChat does.
     */
    void ObserveLiveCommentChange() {

        youtubePlayerLiveViewModel.getLiveData(chatId, chatStatus,loginManager.getuserid()).observe(this, new Observer<List<LiveUserModel>>() {
            @Override
            public void onChanged(List<LiveUserModel> modelList) {
                if (null != modelList) {
                    Timber.e("ObserveLiveCommentChange Size : " + modelList.size());
                    liveChatAdapter.UpdateData(modelList);
                    if (modelList.size() > 0) {
                        list.smoothScrollToPosition(modelList.size() - 1);
                        chatScroller.fullScroll(View.FOCUS_DOWN);
                    }
                }
            }

        });
    }


    /**
     * Shows the chat area. Unless disableChat is set, it marks the user as live in chatId, builds
     * the message list, starts observing new messages and wires the send button.
     */
    private void initChat() {


        chatLayout.setVisibility(View.VISIBLE);
        liveUserModels = new ArrayList<>();

        if (!disableChat) {
            FireBaseDatabaseManager.getInstance(Appx.getContext()).setLiveUser(chatId, loginManager.getuserid());

            list = findViewById(R.id.chat_list);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
            list.addItemDecoration(divider);
            list.setLayoutManager(linearLayoutManager);
            liveChatAdapter = new LiveChatAdapter(this, liveUserModels);
            list.setAdapter(liveChatAdapter);
            list.addItemDecoration(new DividerItemDecoration(Appx.getContext(), DividerItemDecoration.VERTICAL));
            ObserveLiveCommentChange();
            liveChatAdapter.notifyDataSetChanged();
            list.scrollToPosition(liveUserModels.size() - 1);
            chatScroller.fullScroll(View.FOCUS_DOWN);

            editText = findViewById(R.id.comment_box);
            button = findViewById(R.id.send);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A blocked user gets a toast and a cleared box, and nothing is sent.
                    if (videoRecordViewModel.isUserBlocked()) {
                        editText.setText("");
                        Toast.makeText(StreamingActivity.this, getResources().getString(R.string.comment_disabled), Toast.LENGTH_SHORT).show();
                    } else {
                        if (editText.getText().toString().trim().length() > 0) {
                            if (StreamingActivity.this.isButtonEnabled) {
                                StreamingActivity.this.isButtonEnabled = false;
                                // Throttles sending to one message per 30 s. For example, a send
                                // at 0 s sets the flag false, a tap at 10 s gets the wait toast,
                                // and a tap at 31 s sends again.
                                new Handler().postDelayed(() -> StreamingActivity.this.isButtonEnabled = true, 30000);
                                // ServerValue.TIMESTAMP is replaced by the server's own time when
                                // Firebase stores the message. The formatted local time travels
                                // alongside it.
                                LiveUserModel liveUserModel = new LiveUserModel(loginManager.getuserid(), loginManager.getname(), editText.getText().toString().trim(), videoRecordViewModel.isUserBlocked() ? "1" : "0", Tools.getFormattedTimeEvent(System.currentTimeMillis()), ServerValue.TIMESTAMP);
                                FireBaseDatabaseManager.getInstance(Appx.getContext()).pushToAllLiveData(liveUserModel, chatId);
                                // Replaces the adapter data with the list getComments returns for
                                // the new message, so the sender sees it before the observer
                                // fires.
                                liveChatAdapter.UpdateData(FireBaseDatabaseManager.getInstance(Appx.getContext()).getComments(liveUserModel));
                                editText.setText("");
                                list.scrollToPosition(liveUserModels.size() - 1);
                                chatScroller.fullScroll(View.FOCUS_DOWN);
                            } else
                                Toast.makeText(StreamingActivity.this, getResources().getString(R.string.wait_30secs), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(StreamingActivity.this, getResources().getString(R.string.enter_comment_first), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

    }


    /**
     * Builds a fresh player for vidAddress and records the link in playingUrl. Any existing player
     * is released first without saving its position, so a caller that wants to resume must call
     * releasePlayer before this, as the quality listener does. The new player seeks to the saved
     * window and position before prepare.
     */
    private void initializePlayer(String vidAddress) {
        Timber.e("initializePlayer : " + vidAddress);
        if (player != null) player.release();
        playingUrl = vidAddress;
        BandwidthMeter mBandwidthMeter = new DefaultBandwidthMeter();
        ExoTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        // Buffers at least 60 s and at most 120 s of media. Playback starts after 2.5 s is
        // buffered, or after 5 s following a rebuffer. A target of C.LENGTH_UNSET leaves the byte target
        // unset, and time-over-size lets the duration limits win over any byte limit.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setAllocator(new DefaultAllocator(true, 64 * 1024))
                .setBufferDurationsMs(60000, 120000, 2500, 5000)
                .setTargetBufferBytes(C.LENGTH_UNSET)
                .setPrioritizeTimeOverSizeThresholds(true).createDefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
        playerView.setPlayer(player);
        Uri uri = Uri.parse(vidAddress);
        MediaSource mediaSource = buildMediaSource(uri);
        player.setPlayWhenReady(playWhenReady);
        player.seekTo(currentWindow, playbackPosition);
        // Both flags false keep the seek made just above instead of starting from zero.
        player.prepare(mediaSource, false, false);
        playerView.setResizeMode( AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }

    /**
     * A progressive source treats the link as a single media file rather than an adaptive stream
     * manifest. The user agent string is sent with each request.
     */
    private MediaSource buildMediaSource(Uri uri) {
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, "exoplayer-codelab");
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }


    /**
     * From API 24, an activity can stay visible while paused in multi-window mode, so the player
     * follows start and stop there instead of resume and pause.
     */
    @Override
    public void onStart() {
        super.onStart();
        // From API 24 on the player is built here (onStop released it), on the link last played,
        // so the quality the user picked stays.
        if (Util.SDK_INT >= 24) {
            initializePlayer(playingUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
        // Below API 24 onPause released the player, so it is built again here. From API 24 on the
        // player that onStart built keeps playing through a pause.
        if (Util.SDK_INT < 24) {
            initializePlayer(playingUrl);
        }
    }

    /**
     * Below API 24 the player is released on pause, the counterpart to the rebuild in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT < 24) {
            releasePlayer();
        }
    }

    /**
     * From API 24 the player is released on stop, the counterpart to the rebuild in onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT >= 24) {
            releasePlayer();
        }
    }

    /**
     * Saves play state, position and window before releasing, so the next initializePlayer picks
     * up where this one stopped. Does nothing when no player exists.
     */
    private void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            player.release();
            // Null marks the player as released. onDestroy tests for it.
            player = null;
        }
    }

    private void hideSystemUi() {
    }

    /**
     * The toolbar's up arrow closes the screen. Every item is still passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Reads the links and title, and builds the quality labels. For example, url "a" with url2
     * empty gives playingUrl "a" and one label, "Low Quality", so the spinner is hidden. With both
     * links set, both labels appear and url2 plays first.
     */
    void fetchDataFromIntent(Intent intent) {
        args = intent.getExtras();
        Timber.e("Url : " + intent.getStringExtra("url") + " title : " + intent.getStringExtra("title"));
        url = intent.getStringExtra("url");
        url2 = intent.getStringExtra("url2");
        playingUrl = url2 == null || url2.isEmpty() ? url : url2;
        title = intent.getStringExtra("title");
        // quizTitleId and showQualities come from the activity's own intent, not from the intent
        // parameter.
        quizTitleId = getIntent().getStringExtra("quizTitleId");
        showQualitySelection = getIntent().getBooleanExtra("showQualities", true);
        // courseName must already be found, which InitUI does before calling this method.
        courseName.setText(title);
        if (showQualitySelection) {
            if (url != null && !url.equals("")) {
                videoQualities.add("Low Quality");
            }
            if (url2 != null && !url2.equals("")) {
                videoQualities.add("High Quality");
            }
            // One choice or none leaves nothing to switch between, so the spinner is hidden.
            if (videoQualities.size() <= 1)
                qualitySelection.setVisibility(View.GONE);
        } else
            qualitySelection.setVisibility(View.GONE);
        Timber.e("Download link: " + url + "\n Download link 2: " + url2 + "\n image link : " + imageLink + "\n title : " + title + "\n classID : " + classId);
    }


    /**
     * Builds a download model for url, with a file path from AppUtil.getFilePath, and hands it to
     * the download view model. It then opens DownloadsActivity with this screen's original extras
     * and closes this screen. On any exception the trace is printed and the user stays here.
     */
    void startNextActivity() {
        Timber.e("url : " + url);
        Timber.e("youtubelink : " + youtubelink);
        try {
            NewDownloadModel newDownloadModel = new NewDownloadModel(title, youtubelink, url, AppUtil.getFilePath(url, loginManager.getIsTester(), this), "Video", "0", "0", "0");
            newDownloadViewModel.setLatestVideoDownloadModel(newDownloadModel);
            Intent intent = new Intent(StreamingActivity.this, DownloadsActivity.class);
            intent.putExtras(args);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as startNextActivity, but for url2, the second download button's link.
     */
    void startNextActivity2() {
        Timber.e("url2 : " + url2);
        Timber.e("youtubelink : " + youtubelink);

        try {
            NewDownloadModel newDownloadModel = new NewDownloadModel(title, youtubelink, url2, AppUtil.getFilePath(url2, loginManager.getIsTester(), this), "Video", "0", "0", "0");
            newDownloadViewModel.setLatestVideoDownloadModel(newDownloadModel);
            Intent intent = new Intent(StreamingActivity.this, DownloadsActivity.class);
            intent.putExtras(args);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a grant, the button recorded in downloadButton decides which link is downloaded: "1" for
     * url, "2" for url2. A denial or an empty result array shows a toast. Other request codes fall
     * through untouched.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == STORAGE_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!downloadButton.isEmpty() && "1".equals(downloadButton)) {
                    startNextActivity();
                } else if (!downloadButton.isEmpty() && "2".equals(downloadButton)) {
                    startNextActivity2();
                }
            } else {
                Toast.makeText(StreamingActivity.this, getResources().getString(R.string.allow_permission_to_continue), Toast.LENGTH_SHORT).show();
            }
            return;
        }
    }

    /**
     * Sets the video container to the portrait height resource, shows the toolbar, title and chat,
     * and locks the screen to portrait.
     */
    public void setPortrait() {
        Timber.e("setPortrait");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        linearLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.potrairtsize2);
        linearLayout.requestLayout();
        getSupportActionBar().show();
        courseName.setVisibility(View.VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        chatScroller.setVisibility(View.VISIBLE);

    }

    /**
     * Hides the toolbar, ignoring any failure, and the title, which is made invisible so it keeps
     * its space. Hides the chat, locks landscape and lets the video container fill its parent.
     */
    public void setLandscape() {
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
        }
        courseName.setVisibility(View.INVISIBLE);
        chatScroller.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        linearLayout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
        linearLayout.requestLayout();
    }

    /**
     * Reads the orientation from the current resources. The download row is made invisible in
     * landscape and visible in portrait. setLandscape and setPortrait then lock the orientation
     * that was reached.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            downloadLayout.setVisibility(View.INVISIBLE);
            setLandscape();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            downloadLayout.setVisibility(View.VISIBLE);
            setPortrait();
        }
    }

    /**
     * Finds the title and download views before fetchDataFromIntent, which writes the title, then
     * sets up the buttons, the player, quality selection and speed.
     */
    void InitUI() {
        courseName = findViewById(R.id.name);
        download = findViewById(R.id.download_button);
        download2 = findViewById(R.id.download_button2);
        downloadLayout = findViewById(R.id.downloadLayout);
        fetchDataFromIntent(getIntent());
        Timber.e("InitUI: " + url2);
        // A null, "0" or empty url, or landscape at creation, hides the first button and relabels
        // the second. For example, url "0" with url2 "x" leaves only the second button. If both
        // links are missing, both buttons are hidden.
        if (url == null || url.equalsIgnoreCase("0") || url.isEmpty() || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            download.setVisibility(View.GONE);
            download2.setText(getResources().getString(R.string.download_video));
        }
        if (url2 == null || url2.equalsIgnoreCase("0") || url2.isEmpty() || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            download.setText(getResources().getString(R.string.download_video));
            download2.setVisibility(View.GONE);
        }
        downloadedPath = tinyDb.getDownloadedPath(url);
        // A non-empty quizTitleId has to be an integer string, since it is parsed here. Only a
        // value above zero shows the quiz button.
        if (quizTitleId != null && !quizTitleId.isEmpty() && Integer.parseInt(quizTitleId)>0){
            attemptQuiz.setVisibility(View.VISIBLE);
        } else {
            attemptQuiz.setVisibility(View.GONE);
        }
        attemptQuiz.setOnClickListener(v -> {
            Timber.e("onCreate: \n" + quizTitleId + "\n" + loginManager.getuserid());
            // The view model reports back through fetchingData for the wait dialog and
            // setQuizTitleModel for the result.
            videoQuizViewModel.fetchQuizByTitleId(this, quizTitleId);
        });

        // Records which button was tapped, then downloads at once if the permission is granted, or
        // requests it and lets onRequestPermissionsResult continue.
        download.setOnClickListener(view -> {
            downloadButton = "1";
            // The download needs READ_EXTERNAL_STORAGE. When a rationale is due, this tap shows a
            // toast and asks again.
            if (ContextCompat.checkSelfPermission(StreamingActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                startNextActivity();
            } else {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(StreamingActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, getResources().getString(R.string.storage_permission), Toast.LENGTH_SHORT).show();
                }
                ActivityCompat.requestPermissions(StreamingActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        STORAGE_PERMISSION_REQUEST);
            }

        });

        // Same permission flow as the first button, marked "2" so that url2 is downloaded.
        download2.setOnClickListener(view -> {
            downloadButton = "2";
            if (ContextCompat.checkSelfPermission(StreamingActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                startNextActivity2();
            } else {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(StreamingActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, getResources().getString(R.string.storage_permission), Toast.LENGTH_SHORT).show();
                }
                ActivityCompat.requestPermissions(StreamingActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        STORAGE_PERMISSION_REQUEST);
            }
        });

        // This creates a player before onStart runs; onStart (onResume below API 24) replaces it
        // with one that plays playingUrl.
        BindPlayPause();
        // Runs after BindPlayPause so that playerView already has a player when a quality is set.
        initQualitySelection();

        // The spinner position maps to a speed in list order. For example, position 3 sets 1.5x on
        // the current player.
        MaterialSpinner spinner = findViewById(R.id.spinner);
        spinner.setItems("0.5x Speed", "1.0x Speed", "1.25x Speed", "1.5x Speed", "2.0x Speed", "2.5x Speed", "3.0x Speed", "4.0x Speed");
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                switch (position) {
                    case 0:
                        player.setPlaybackParameters(new PlaybackParameters(0.5f));
                        break;
                    case 1:
                        player.setPlaybackParameters(new PlaybackParameters(1f));
                        break;

                    case 2:
                        player.setPlaybackParameters(new PlaybackParameters(1.25f));
                        break;
                    case 3:
                        player.setPlaybackParameters(new PlaybackParameters(1.5f));
                        break;
                    case 4:
                        player.setPlaybackParameters(new PlaybackParameters(2f));
                        break;
                    case 5:
                        player.setPlaybackParameters(new PlaybackParameters(2.5f));
                        break;
                    case 6:
                        player.setPlaybackParameters(new PlaybackParameters(3f));
                        break;
                    case 7:
                        player.setPlaybackParameters(new PlaybackParameters(4f));
                        break;
                    default:
                        player.setPlaybackParameters(new PlaybackParameters(1f));
                        break;
                }
            }
        });

    }

    /**
     * Creates a plain player so the view has one from the start. initializePlayer's release at its
     * top disposes of it. Also wires the fullscreen toggle, which casts the player view's layout
     * params, so the view must sit inside a LinearLayout.
     */
    void BindPlayPause() {

        player = ExoPlayerFactory.newSimpleInstance(getApplicationContext());
        fullscreenButton = playerView.findViewById(R.id.exo_fullscreen_icon);
        // Entering fullscreen hides the system bars in sticky immersive mode, hides the toolbar,
        // locks landscape and fills the parent. Leaving reverses each step and restores the
        // portrait height resource.
        fullscreenButton.setOnClickListener(view -> {
            if (fullscreen) {
                fullscreenButton.setImageDrawable(ContextCompat.getDrawable(StreamingActivity.this, R.drawable.exo_controls_fullscreen_enter));
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().show();
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playerView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = getResources().getDimensionPixelSize(R.dimen.potrairtsize2);
                playerView.setLayoutParams(params);
                fullscreen = false;
            } else {
                fullscreenButton.setImageDrawable(ContextCompat.getDrawable(StreamingActivity.this, R.drawable.exo_icon_fullscreen_exit));
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().hide();
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playerView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                playerView.setLayoutParams(params);
                fullscreen = true;
            }
        });
        playerView.setPlayer(player);
    }

    /**
     * With two qualities, this fills the spinner and switches links on selection. With one or
     * none, it returns without building a player. With selection turned off, it plays url. In
     * every case onStart, or onResume below API 24, later builds the player again on playingUrl.
     */
    private void initQualitySelection() {
        Timber.e("showQualitySelection %s", showQualitySelection);
        if (showQualitySelection) {
            if (videoQualities.size() <= 1) {
                return;
            }
            qualitySelection.setItems(videoQualities);
            qualitySelection.setOnItemSelectedListener((MaterialSpinner.OnItemSelectedListener<String>) (view, position, id, item) -> {
                // Any entry other than "Low Quality" plays url2. The player is released first, so the
                // new one goes on from the position it had reached.
                releasePlayer();
                // For example, with labels "Low Quality" and "High Quality", position 1 plays url2
                // from the position just saved.
                if (videoQualities.get(position).equals("Low Quality")) {
                    initializePlayer(url);
                } else {
                    initializePlayer(url2);
                }
            });
        } else {
            initializePlayer(url);
        }
    }

    /**
     * releasePlayer sets player to null, so only a player still alive is released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }

    /**
     * Listener callback from the quiz fetch. It shows the wait dialog while loading and dismisses
     * it when done.
     */
    @Override
    public void fetchingData(boolean isFetching) {
        if (isFetching) {
            showPleaseWaitDialog();
        } else {
            dismissPleaseWaitDialog();
        }
    }

    /**
     * Opens the quiz attempt screen with the fetched quiz model.
     */
    @Override
    public void setQuizTitleModel(QuizTitleModel quizTitleModel) {
        Intent intent = new Intent(this, VideoQuizAttemptActivity.class);
        intent.putExtra("quizTitleModel", quizTitleModel);
        startActivity(intent);
    }

    /**
     * With no current access token, nothing happens. Otherwise a Graph API DELETE on the user's
     * permissions is sent asynchronously, and once it completes, with any response, the Facebook
     * SDK session is logged out.
     */
    @Override
    public void logoutFromFacebook() {
        if (AccessToken.getCurrentAccessToken() == null) {
            return;
        }
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                com.facebook.login.LoginManager.getInstance().logOut();
            }
        }).executeAsync();
    }
}
