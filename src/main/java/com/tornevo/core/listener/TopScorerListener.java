/*
 * Shows a list of top scorers, or an empty state instead.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.TopScorersResponseModel;

import java.util.List;

public interface TopScorerListener {

    void setList(List<TopScorersResponseModel.TopScorer> topScorers);

    void setEmptyList();
}
