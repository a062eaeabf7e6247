/*
 * A screen given an audio list, plus CustomListener's no-data layouts.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.AudioModel;

import java.util.List;

public interface AudioListener extends CustomListener {

    void setView(List<AudioModel> audioList);
}
