/*
 * A screen given feed items, plus CustomListener's no-data layouts.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.FeedDataModel;

import java.util.List;

public interface FeedListener extends CustomListener {

    void setView(List<FeedDataModel> feed);
}
