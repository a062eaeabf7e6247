package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

/** A pin code the store delivers to. */
data class PincodeResponseModel(
    @SerializedName("pincode") val pincode: String,
    @SerializedName("city") val city: String
)
