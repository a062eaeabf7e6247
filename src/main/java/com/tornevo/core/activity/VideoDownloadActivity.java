/*
 * Plays a lesson video and leads on to its download and its quiz. Tester accounts get an ExoPlayer
 * streaming the intent's url directly, and all other users get only the embedded YouTube player.
 * onCreate reads the extras through FetchDataFromIntent, builds the player and lets InitUI wire
 * the download and quiz buttons. A download click first secures READ_EXTERNAL_STORAGE and records
 * which button asked in downloadButton, so a later permission grant resumes the right download.
 * The download then hands a NewDownloadModel to NewDownloadViewModel and replaces this screen with
 * DownloadsActivity. The quiz button passes this activity to VideoQuizViewModel as its
 * VideoQuizListener, whose callbacks show a wait dialog and open the quiz.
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
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.tornevo.core.viewmodel.NewDownloadViewModel;
import com.tornevo.core.viewmodel.VideoQuizViewModel;
import com.tornevo.core.viewmodel.VideoRecordViewModel;
import com.tornevo.core.viewmodel.YoutubePlayerLiveViewModel;
import com.tornevo.core.youtube.YTubePlayerView;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.database.ServerValue;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Acts as the VideoQuizListener for quiz fetches and implements the Facebook sign-out callback of
 * that listener.
 */
public class VideoDownloadActivity extends CustomAppCompatActivity implements VideoQuizListener {
    
    private static final String TAG = "VideoDownloadActivity";
    
    private float playerTime = 0;
    
    private NewDownloadViewModel newDownloadViewModel;
    Button download, download2, attemptQuiz;
    LinearLayout linearLayout, downloadLayout;
    YTubePlayerView youTubeView;
    PlayerView playerView;
    Toolbar toolbar;
    TextView courseName;
    VideoQuizViewModel videoQuizViewModel;
    private YTubePlayerView youtubePlayerView;
    String imageLink;
    TinyDb tinyDb;
    String url, url2;
    String title;
    String classId;
    String courseId;
    Bundle args;
    String quizTitleId;
    String saveFlag;
    String downloadedPath;
    /**
     * Request code sent with the storage permission request; onRequestPermissionsResult ignores
     * results carrying any other code.
     */
    private int STORAGE_PERMISSION_REQUEST = 10011;
    LoginManager loginManager;
    private RecyclerView list;
    private LiveChatAdapter liveChatAdapter;
    private List<LiveUserModel> liveUserModels;
    private VideoRecordViewModel videoRecordViewModel;
    String chatStatus = "";

    String youtubelink;

    private ScrollView chatScroller;
    private Button button;
    private EditText editText;
    private LinearLayout bottomLayout;
    private RelativeLayout chatLayout;
    private YoutubePlayerLiveViewModel youtubePlayerLiveViewModel;
    
    int mLastRotation = -1;
    
    private boolean isButtonEnabled = true;
    /**
     * Holds "1" or "2" for whichever download button was tapped last, so a grant arriving later
     * starts the matching url; while empty, a grant starts nothing.
     */
    private String downloadButton = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // FLAG_SECURE blocks screenshots and screen recording of this window and blanks it in the
        // recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        // Stops the display from sleeping during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Start in portrait; setLandscape/setPortrait switch orientation later
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_video_download);
        
        newDownloadViewModel = ViewModelProviders.of(this).get(NewDownloadViewModel.class);
        
        toolbar = findViewById(R.id.maintoolbar);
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
        playerView = findViewById(R.id.playerView);
        chatLayout = findViewById(R.id.chat_layout);
        chatLayout.setVisibility(View.GONE);
        chatScroller = findViewById(R.id.buttons_chat);
        bottomLayout = findViewById(R.id.bottom_layout);
        bottomLayout.setVisibility(View.GONE);
        courseName = findViewById(R.id.name);
        download = findViewById(R.id.download_button);
        download2 = findViewById(R.id.download_button2);
        downloadLayout = findViewById(R.id.downloadLayout);
        attemptQuiz = findViewById(R.id.attempt_quiz);
        youTubeView = new YTubePlayerView(this);
        youTubeView.setInstanseOfActivity(this);
        videoQuizViewModel = ViewModelProviders.of(this).get(VideoQuizViewModel.class);
        youtubePlayerView = findViewById(R.id.youtube_player_view);

        tinyDb = new TinyDb(this);
        loginManager = new LoginManager(this);

        // Must run after courseName is found, because it sets the title text, and before the
        // tester branch and InitUI, which read url, url2 and quizTitleId.
        FetchDataFromIntent(getIntent());
        // Testers play url through ExoPlayer, and the YouTube view is hidden. Everyone else has
        // the ExoPlayer view hidden instead. InitUI still loads the YouTube embed in both cases.
        if (loginManager.getIsTester()) {
            youtubePlayerView.setVisibility(View.GONE);
            SimpleExoPlayer player = new SimpleExoPlayer.Builder(this).build();
            playerView.setPlayer(player);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            DefaultDataSourceFactory playerDataSource = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "yourApplicationName"));
            // A progressive source streams the file at url as one plain media file, with no
            // adaptive manifest.
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(playerDataSource).createMediaSource(Uri.parse(url));
            // Prepares the media without setting playWhenReady, which ExoPlayer leaves false by
            // default, so playback waits for the user to press play in the controls.
            player.prepare(mediaSource);
        } else {
            playerView.setVisibility(View.GONE);
        }
        InitUI();

        youtubePlayerView.setInstanseOfActivity(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Loads an empty URL into the YouTube view after leaving, replacing the embed page. The Up
        // button and onDestroy do the same.
        youtubePlayerView.loadUrl("");
    }

    /**
     * Reads the YouTube id and chat status from the intent and loads the embed, logging and
     * carrying on if that throws. It then decides which download buttons show, shows or hides the
     * quiz button, and attaches the click handlers.
     */
    void InitUI() {
        try {
            Intent in = getIntent();
            youtubelink = in.getStringExtra("youtube");
            chatStatus = in.getStringExtra("chat_status");
            Log.e("EXCEPTION", "-------------------" + youtubelink);
            initPlayer(youtubelink);
        } catch (Exception e) {
            Log.e("EXCEPTION", "NO YOUTUBE ID");
            e.printStackTrace();
        }
        // The null test comes first so the string calls never run on null. For example, url "0"
        // with a real url2 in portrait hides download and relabels download2 as the single
        // "download video" button. If both urls are valid, both buttons keep their layout labels.
        // In landscape both conditions are true, so both buttons are hidden.
        if (url == null || url.equalsIgnoreCase("0") || url.isEmpty() || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            download.setVisibility(View.GONE);
            download2.setText(getResources().getString(R.string.download_video));
        }
        if (url2 == null || url2.equalsIgnoreCase("0") || url2.isEmpty() || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            download.setText(getResources().getString(R.string.download_video));
            download2.setVisibility(View.GONE);
        }

        Timber.e("quizTitleId: " + quizTitleId);
        // quizTitleId must be an integer string, because parseInt throws on anything else. A
        // positive id shows the quiz button, while "0" or a negative id hides it.
        if (Integer.parseInt(quizTitleId) > 0) {
            attemptQuiz.setVisibility(View.VISIBLE);
        } else {
            attemptQuiz.setVisibility(View.GONE);
        }

        attemptQuiz.setOnClickListener(v -> {
            Timber.e("onCreate: \n" + quizTitleId + "\n" + loginManager.getuserid());
            // Passes this activity as the listener, so fetchingData and setQuizTitleModel below
            // receive the progress and the result.
            videoQuizViewModel.fetchQuizByTitleId(this, quizTitleId);
        });

        download.setOnClickListener(v -> {
            // Set before the permission check, so that if the system dialog appears,
            // onRequestPermissionsResult still knows the first url was chosen.
            downloadButton = "1";
            if (ContextCompat.checkSelfPermission(VideoDownloadActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startNextActivity();
            } else {
                // When a rationale is due, the toast explains the request, which is made again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(VideoDownloadActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Toast.makeText(VideoDownloadActivity.this, getResources().getString(R.string.storage_permission), Toast.LENGTH_SHORT).show();
                }
                ActivityCompat.requestPermissions(VideoDownloadActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
            }

        });

        download2.setOnClickListener(v -> {
            // Same flow as the first button, but "2" routes a later grant to startNextActivity2
            // and url2.
            downloadButton = "2";
            if (ContextCompat.checkSelfPermission(VideoDownloadActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startNextActivity2();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(VideoDownloadActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Toast.makeText(VideoDownloadActivity.this, getResources().getString(R.string.storage_permission), Toast.LENGTH_SHORT).show();
                }
                ActivityCompat.requestPermissions(VideoDownloadActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
            }
        });

        videoRecordViewModel = ViewModelProviders.of(this).get(VideoRecordViewModel.class);
        youtubePlayerLiveViewModel = ViewModelProviders.of(this).get(YoutubePlayerLiveViewModel.class);
    }

    void ObserveLiveCommentChange() {
        youtubePlayerLiveViewModel.getLiveData(youtubelink, chatStatus, loginManager.getuserid()).observe(this, new Observer<List<LiveUserModel>>() {
            @Override
            public void onChanged(@Nullable final List<LiveUserModel> usersModelList) {
                if (usersModelList != null) {
                    Timber.e("ObserveLiveCommentChange Size : " + usersModelList.size());
                    liveChatAdapter.UpdateData(usersModelList);
                    if (usersModelList.size() > 0) {
                        list.smoothScrollToPosition(usersModelList.size() - 1);
                        chatScroller.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }
            }
        });
    }


    private void initChat() {
        chatLayout.setVisibility(View.VISIBLE);
        liveUserModels = new ArrayList<>();

        FireBaseDatabaseManager.getInstance(Appx.getContext()).setLiveUser(youtubelink, loginManager.getuserid());
        this.list = findViewById(R.id.chat_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(VideoDownloadActivity.this, R.drawable.divider));
        this.list.addItemDecoration(dividerItemDecoration);
        this.list.setLayoutManager(layoutManager);
        liveChatAdapter = new LiveChatAdapter(this, liveUserModels);
        this.list.setAdapter(liveChatAdapter);
        this.list.addItemDecoration(new DividerItemDecoration(Appx.getContext(), DividerItemDecoration.VERTICAL));

        ObserveLiveCommentChange();
        liveChatAdapter.notifyDataSetChanged();
        this.list.scrollToPosition(liveUserModels.size() - 1);
        chatScroller.fullScroll(ScrollView.FOCUS_DOWN);


        this.editText = findViewById(R.id.comment_box);

        this.button = findViewById(R.id.send);
        this.button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                
                if (videoRecordViewModel.isUserBlocked()) {
                    editText.setText("");
                    Toast.makeText(VideoDownloadActivity.this, getResources().getString(R.string.comment_disabled), Toast.LENGTH_SHORT).show();
                } else if (editText.getText().toString().trim().length() > 0) {
                    
                    if (isButtonEnabled) {
                        
                        // Allow one comment every 30 seconds
                        isButtonEnabled = false;
                        new Handler().postDelayed(() -> isButtonEnabled = true, 30000);
                        
                        LiveUserModel model = new LiveUserModel(loginManager.getuserid(), loginManager.getname(), editText.getText().toString().trim(), videoRecordViewModel.isUserBlocked() ? "1" : "0", Tools.getFormattedTimeEvent(System.currentTimeMillis()), ServerValue.TIMESTAMP);
                        FireBaseDatabaseManager.getInstance(Appx.getContext()).pushToAllLiveData(model, youtubelink);
                        liveChatAdapter.UpdateData(FireBaseDatabaseManager.getInstance(Appx.getContext()).getComments(model));

                        editText.setText("");

                        list.scrollToPosition(liveUserModels.size() - 1);
                        chatScroller.fullScroll(ScrollView.FOCUS_DOWN);
                    } else {
                        
                        Toast.makeText(VideoDownloadActivity.this, getResources().getString(R.string.wait_30secs), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(VideoDownloadActivity.this, getResources().getString(R.string.enter_comment_first), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Appends the bare video id from the "youtube" extra to YouTube's embed path, so the extra
     * must hold an id rather than a full watch address.
     */
    private void initPlayer(String youtubelink) {
        youtubePlayerView.loadUrl("https://www.youtube.com/embed/" + youtubelink);

    }

    /**
     * Undoes setLandscape by restoring the action bar, the chat area, the download row and the
     * title. It also returns the tester player to fit mode, which letterboxes the video inside the
     * view.
     */
    public void setPortrait() {
        Timber.e("setPortrait");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().show();
        chatScroller.setVisibility(View.VISIBLE);
        downloadLayout.setVisibility(View.VISIBLE);
        courseName.setVisibility(View.VISIBLE);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        Timber.e("setPortrait: " + url);
    }

    /**
     * Gives the video the whole screen by hiding the action bar, chat and download row.
     * FIXED_HEIGHT fills the view's height and lets the width follow the video's aspect ratio.
     */
    public void setLandscape() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        try {
            getSupportActionBar().hide();
        } catch (Exception ignored) {
        }
        chatScroller.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the title's space in the layout, unlike the other views
        // hidden here.
        courseName.setVisibility(View.INVISIBLE);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
        downloadLayout.setVisibility(View.GONE);
    }

    /**
     * Android calls this only when the manifest lets the activity handle orientation changes
     * itself; otherwise the activity is recreated. Orientations other than landscape and portrait
     * change nothing.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscape();
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortrait();
        }
    }

    /**
     * Builds a download record for url, with a file path from AppUtil.getFilePath that depends on
     * the tester flag, the type "Video" and three "0" fields. The record goes into the view model,
     * then DownloadsActivity opens on tab 0. Any exception is printed and the user stays on this
     * screen.
     */
    void startNextActivity() {

        try {

            NewDownloadModel newDownloadModel = new NewDownloadModel(title, youtubelink,
                    url, AppUtil.getFilePath(url, loginManager.getIsTester(), this), "Video",
                    "0", "0", "0");
            newDownloadViewModel.setLatestVideoDownloadModel(newDownloadModel);

            Intent in = new Intent(this, DownloadsActivity.class);
            // Forwards every extra this screen received, such as url, title and quizTitleId, to
            // DownloadsActivity.
            in.putExtras(args);
            in.putExtra("tab", 0);
            startActivity(in);
            // Finishing here means Back from the downloads screen does not return to this player.
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as startNextActivity, but builds the record and file path from url2.
     */
    void startNextActivity2() {

        try {

            NewDownloadModel newDownloadModel = new NewDownloadModel(title, youtubelink,
                    url2, AppUtil.getFilePath(url2, loginManager.getIsTester(), this), "Video",
                    "0", "0", "0");
            newDownloadViewModel.setLatestVideoDownloadModel(newDownloadModel);

            Intent in = new Intent(this, DownloadsActivity.class);
            in.putExtras(args);
            in.putExtra("tab", 0);
            startActivity(in);
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == STORAGE_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!downloadButton.isEmpty() && "1".equals(downloadButton)) {
                    startNextActivity();
                } else if (!downloadButton.isEmpty() && "2".equals(downloadButton)) {
                    startNextActivity2();
                }
            } else {
                Toast.makeText(VideoDownloadActivity.this, getResources().getString(R.string.allow_permission_to_continue), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Keeps the whole extras bundle in args so the download flow can forward it unchanged, and
     * caches the strings that InitUI and the download methods read.
     */
    void FetchDataFromIntent(Intent intent) {
        args = intent.getExtras();
        url = intent.getStringExtra("url");
        url2 = intent.getStringExtra("url2");
        title = intent.getStringExtra("title");
        quizTitleId = intent.getStringExtra("quizTitleId");
        courseName.setText(title);

        Timber.e("Download link " + url + "\n Download link 2" + url2 + "\n image link : " + imageLink + "\n title : " + title + "\n classID : " + classId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow clears the embedded player and finishes, then still passes the item
        // to the superclass.
        if (item.getItemId() == android.R.id.home) {
            Timber.e("onOptionsItemSelected");
            youtubePlayerView.loadUrl("");
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loads an empty URL into the YouTube view as the screen is torn down.
        youtubePlayerView.loadUrl("");
        // The testers' ExoPlayer is released with the screen.
        if (playerView.getPlayer() != null) {
            playerView.getPlayer().release();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void fetchingData(boolean start) {
        if (start) {
            showPleaseWaitDialog();
        } else {
            dismissPleaseWaitDialog();
        }
    }

    @Override
    public void setQuizTitleModel(QuizTitleModel model) {
        Intent intent = new Intent(this, VideoQuizAttemptActivity.class);
        intent.putExtra("quizTitleModel", model);
        startActivity(intent);
    }

    @Override
    public void logoutFromFacebook() {
        if (AccessToken.getCurrentAccessToken() == null) {
            return; // already logged out
        }
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
                .Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                // onCompleted runs whether the Graph response succeeded or carries an error, so
                // the local logout happens in both cases.
                com.facebook.login.LoginManager.getInstance().logOut();
            }
        }).executeAsync();
    }

}
