/*
 * Gson maps the combos under the data key into the list. It maps the combo count, still a String,
 * from total.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ComboResponseModel {

    @SerializedName("data")
    private List<ComboModel> comboModelArrayList;
    @SerializedName("total")
    private String total;

    public List<ComboModel> getComboModelArrayList() {
        return comboModelArrayList;
    }

    public String getTotal() {
        return total;
    }
}
