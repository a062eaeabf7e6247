/*
 * Receives a stream's live status as a string and its available quality options.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.QualityResponseDataItem;

import java.util.List;

public interface LiveStreamingListener {
    void isLive(String status);

    void setQuality(List<QualityResponseDataItem> qualityResponseData);
}
