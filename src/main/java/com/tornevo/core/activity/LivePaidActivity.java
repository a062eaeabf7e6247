/*
 * Plays one YouTube video whose link and title arrive as the "link" and "title" intent extras, and
 * reflows the screen on rotation. onCreate binds the toolbar and player container, then
 * readIntentExtras sets the title and starts the player, so it must run after setContentView.
 * onConfigurationChanged switches between setLandscape, which hides the toolbar and title and
 * stretches the container, and setPotrait, which restores the fixed height and shows them again.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.tornevo.core.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.tornevo.core.utils.YouTubePlayerConfig;

public class LivePaidActivity extends CustomAppCompatActivity {

    private LinearLayout linearLayout;
    /**
     * Static, so the link is shared by all instances and replaced by each newly created one.
     */
    private static String youtubeVideoLink;
    private YouTubePlayerView youTubePlayerViewer;
    private float playerTime = 0.0f;
    private static int CLASS_ID;
    Toolbar toolbar;
    TextView textViewLiveVideoPaidTitle,textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_live_un_paid);

        toolbar =  findViewById(R.id.maintoolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        } else
            Log.e("TOOLBAR", "NULL");

        youTubePlayerViewer = findViewById(R.id.youtube_player_view);

        linearLayout = findViewById(R.id.linearLayout);
        readIntentExtras();
    }

    public void setPotrait() {
        //default values
        linearLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.potrairtsize);
        linearLayout.requestLayout();
        getSupportActionBar().show();
        textViewLiveVideoPaidTitle.setVisibility(View.VISIBLE);

        // Locks the requested orientation to the mode just laid out.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    public void setLandscape() {
        try {
        // Any exception from hiding the action bar is swallowed so the rest of the switch still
        // runs.
        getSupportActionBar().hide();
        } catch (Exception ignored){

        }
        textViewLiveVideoPaidTitle.setVisibility(View.INVISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // MATCH_PARENT lets the player container fill the screen height in landscape.
        linearLayout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
        linearLayout.requestLayout();
    }


    private void setYoutubePlayer() {

        youTubePlayerViewer = findViewById(R.id.youtube_player_view);
        // video key is the link's video id, else the part after the last "="
        String videoId = LivePlayer2Activity.getYoutubeVideoIdFromUrl(youtubeVideoLink);
        // Fallback example: a link ending in "?v=abc" gives "abc". With no "=" in the link,
        // lastIndexOf returns -1 and the whole link is used.
        if (videoId == null) {
            videoId = youtubeVideoLink.substring(youtubeVideoLink.lastIndexOf("=") + 1);
        }
        // Copied into a variable that is never reassigned so the anonymous listener can capture
        // it, since videoId may be reassigned above.
        String videoKey = videoId;
        youTubePlayerViewer.initialize(YouTubePlayerConfig.getApiKey(), new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean restored) {
                // Loads the video once the player is ready.
                player.loadVideo(videoKey);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                // Failure is only logged, and the screen stays up without a video.
                Log.e("LivePaid ", result.toString());
            }
        });
    }


    private void readIntentExtras() {
        Intent intent = getIntent();
        youtubeVideoLink = intent.getStringExtra("link");
        // Title view is bound here, and both setPotrait and setLandscape depend on it.
        textViewLiveVideoPaidTitle=findViewById(R.id.text_view_live_video_paid_video_title);
        textViewLiveVideoPaidTitle.setText(intent.getStringExtra("title"));
        Log.e("LivePaid ",youtubeVideoLink +"  -------------- "+intent.getStringExtra("title"));
        setYoutubePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape takes the portrait path.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) setLandscape();
        else setPotrait();
    }

}
