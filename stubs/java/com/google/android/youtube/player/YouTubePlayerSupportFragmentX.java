package com.google.android.youtube.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.function.Consumer;

/**
 * Stand-in for the AndroidX form of the YouTube Android Player API's player fragment (served by no
 * registry): initialize succeeds when given a key (else DEVELOPER_KEY_INVALID); its player keeps
 * and shows the loaded video id, runs the video's clock while playing, and reports the state and
 * playback events later on the main looper. No picture; the duration is 0 unless a test sets it.
 */
public class YouTubePlayerSupportFragmentX extends Fragment implements YouTubePlayer.Provider {

    private static int durationMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Player player = new Player();
    private TextView shown;

    /** For tests: the duration that the players report. */
    public static void setDurationMillis(int millis) {
        durationMillis = millis;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        shown = new TextView(inflater.getContext());
        shown.setText(player.videoId);
        return shown;
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        handler.post(() -> {
            if (developerKey == null || developerKey.isEmpty()) {
                listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
            } else {
                listener.onInitializationSuccess(this, player, false);
            }
        });
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private class Player implements YouTubePlayer {
        String videoId = "";
        int positionMillis;
        long playingSince = -1;
        PlayerStateChangeListener stateListener;
        PlaybackEventListener playbackListener;

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void loadVideo(String id) {
            videoId = id;
            positionMillis = 0;
            playingSince = SystemClock.uptimeMillis();
            if (shown != null) {
                shown.setText(id);
            }
            handler.post(() -> {
                if (stateListener != null) {
                    stateListener.onLoading();
                    stateListener.onLoaded(id);
                    stateListener.onVideoStarted();
                }
            });
            report(PlaybackEventListener::onPlaying);
        }

        @Override
        public void play() {
            if (playingSince < 0) {
                playingSince = SystemClock.uptimeMillis();
            }
            report(PlaybackEventListener::onPlaying);
        }

        @Override
        public void pause() {
            positionMillis = getCurrentTimeMillis();
            playingSince = -1;
            report(PlaybackEventListener::onPaused);
        }

        @Override
        public void seekToMillis(int millis) {
            positionMillis = clamp(millis);
            if (playingSince >= 0) {
                playingSince = SystemClock.uptimeMillis();
            }
            int to = positionMillis;
            report(listener -> listener.onSeekTo(to));
        }

        @Override
        public int getCurrentTimeMillis() {
            return clamp(positionMillis + (playingSince < 0 ? 0 : SystemClock.uptimeMillis() - playingSince));
        }

        @Override
        public int getDurationMillis() {
            return durationMillis;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }

        private int clamp(long millis) {
            return (int) Math.max(0, durationMillis > 0 ? Math.min(millis, durationMillis) : millis);
        }

        private void report(Consumer<PlaybackEventListener> event) {
            handler.post(() -> {
                if (playbackListener != null) {
                    event.accept(playbackListener);
                }
            });
        }
    }
}
