package com.tornevo.core.listener;

import com.tornevo.core.model.AllRecordModel;
import com.tornevo.core.model.Progressive;

import java.util.List;

/** Receives the video host's files of a recording. */
public interface VimeoListener {

    void setVideoLinks(AllRecordModel model, List<Progressive> progressiveModels);
}
