/*
 * Callback that hands one YoutubeDataApiModel to the screen that implements it.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.YoutubeDataApiModel;

public interface YoutubeChannelListener {
    void setData(YoutubeDataApiModel youtubeDataApiModel);
}
