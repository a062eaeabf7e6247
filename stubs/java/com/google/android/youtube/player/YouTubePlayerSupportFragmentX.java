package com.google.android.youtube.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the AndroidX form of the YouTube Android Player API's player fragment (served by no
 * registry): initialize succeeds when given a key (else DEVELOPER_KEY_INVALID); its player keeps
 * and shows the loaded video id, runs the video's clock while playing, and reports the state and
 * playback events later on the main looper. No picture; the duration is 0 unless a test sets it.
 */
public class YouTubePlayerSupportFragmentX extends Fragment implements YouTubePlayer.Provider {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final StandInPlayer player = new StandInPlayer(handler);

    /** For tests: the duration that the players report. */
    public static void setDurationMillis(int millis) {
        StandInPlayer.durationMillis = millis;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        player.shown = new TextView(inflater.getContext());
        player.shown.setText(player.videoId);
        return player.shown;
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        player.initialize(this, developerKey, listener);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
