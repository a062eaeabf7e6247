/*
 * Gson maps the single DiscountModel under the reply's data key.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

public class DiscountResponseModel {

    @SerializedName("data")
    private DiscountModel discount;

    public DiscountModel getDiscount() {
        return discount;
    }
}
