package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Stand-in for the YouTube Android Player API's player view (served by no registry): shows the loaded id, as the fragment does. */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final StandInPlayer player = new StandInPlayer(new Handler(Looper.getMainLooper()));

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player.shown = new TextView(context);
        addView(player.shown);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        player.initialize(this, developerKey, listener);
    }
}
