package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/** The app's settings from the server, kept as CONFIGURATION_MODEL. */
public class ConfigurationModel {

    @SerializedName("discount_enabled")
    private boolean discountEnabled;

    public boolean isDiscountEnabled() {
        return discountEnabled;
    }
}
