/*
 * Callback that passes a video's id together with its view count.
 */
package com.tornevo.core.listener;

public interface VideoRecordListener {
    void updateVideoView(String videoId, int viewCount);
}
