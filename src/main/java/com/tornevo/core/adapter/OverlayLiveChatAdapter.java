package com.tornevo.core.adapter;

import android.content.Context;

import com.tornevo.core.R;
import com.tornevo.core.model.LiveUserModel;

import java.util.List;

/** One row a live-chat comment over the full-screen video: who, what and when. */
public class OverlayLiveChatAdapter extends LiveChatAdapter {

    public OverlayLiveChatAdapter(Context context, List<LiveUserModel> data) {
        super(context, data, R.layout.item_overlay_live_chat);
    }
}
