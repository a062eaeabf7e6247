package com.tornevo.core.listener;

/** The result screen: the rank of the user's score. */
public interface TestOverviewListener {

    void setRank(int rank);
}
