/*
 * Gson-mapped pair of strings read from JSON keys origin and url.
 */
package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

data class AkfireInterconnectQuic(
    @SerializedName("origin")
    var origin: String,
    @SerializedName("url")
    var url: String
)
