/*
 * Gson model whose "data" array becomes the list of ConceptModel. If the key is absent, getData
 * returns null.
 */
package com.tornevo.core.communication;

import com.google.gson.annotations.SerializedName;
import com.tornevo.core.model.ConceptModel;

import java.util.List;

/** A course's concepts. */
public class AllConceptsResponse {

    @SerializedName("data")
    private List<ConceptModel> data;

    public List<ConceptModel> getData() {
        return data;
    }
}
