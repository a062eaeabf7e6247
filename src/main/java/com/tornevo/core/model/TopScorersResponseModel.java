/*
 * Gson builds this from the Api.getTopScorers reply. TopScorer is static so it can be created
 * without an outer instance, and its score is a double.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopScorersResponseModel {

    @SerializedName("data")
    private List<TopScorer> data;

    public List<TopScorer> getData() {
        return data;
    }

    public static class TopScorer {
        @SerializedName("name")
        private String name;
        @SerializedName("score")
        private double score;

        public String getName() {
            return name;
        }

        public double getScore() {
            return score;
        }
    }
}
