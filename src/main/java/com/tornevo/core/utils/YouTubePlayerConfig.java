package com.tornevo.core.utils;

import com.tornevo.core.Appx;
import com.tornevo.core.R;

/** The YouTube API key: the youtube_api_key setting. */
public final class YouTubePlayerConfig {

    private YouTubePlayerConfig() {
    }

    public static String getApiKey() {
        return Appx.getContext().getString(R.string.youtube_api_key);
    }
}
