/*
 * Plays nothing: the position counts uptime since play, clamped only when the static
 * durationMillis (shared by every player, 0 until a test sets it) is positive, so playback never
 * ends and onVideoEnded, onError, onBuffering and onStopped are never reported.
 */
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.SystemClock;
import android.widget.TextView;

import java.util.function.Consumer;

/** The stand-in players' shared player: keeps and shows the video id, runs its clock, reports events later. */
final class StandInPlayer implements YouTubePlayer {

    static int durationMillis;
    private final Handler handler;
    TextView shown;
    String videoId = "";
    int positionMillis;
    long playingSince = -1;
    PlayerStateChangeListener stateListener;
    PlaybackEventListener playbackListener;

    StandInPlayer(Handler handler) {
        this.handler = handler;
    }

    /** Succeeds when given a key (else DEVELOPER_KEY_INVALID), later on the main looper. */
    void initialize(Provider provider, String developerKey, OnInitializedListener listener) {
        handler.post(() -> {
            if (developerKey == null || developerKey.isEmpty()) {
                listener.onInitializationFailure(provider, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
            } else {
                listener.onInitializationSuccess(provider, this, false);
            }
        });
    }

    /**
     * The style is ignored.
     */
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
