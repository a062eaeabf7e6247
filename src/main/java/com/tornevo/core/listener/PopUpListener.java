package com.tornevo.core.listener;

import com.tornevo.core.model.PopUpModel;

import java.util.List;

public interface PopUpListener {

    /** The pop-ups not shown yet. */
    void setPopUps(List<PopUpModel> popUps);
}
