/*
 * Gson model whose "data" array becomes the list of MaterialModel. If the key is absent, getData
 * returns null.
 */
package com.tornevo.core.communication;

import com.google.gson.annotations.SerializedName;
import com.tornevo.core.model.MaterialModel;

import java.util.List;

/** A list of study materials. */
public class MaterialResponse {

    @SerializedName("data")
    private List<MaterialModel> data;

    public List<MaterialModel> getData() {
        return data;
    }
}
