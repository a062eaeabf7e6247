/*
 * Gson reads the origin and url JSON keys into these two strings.
 */
package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

data class FastlySkyfire(
    @SerializedName("origin")
    var origin: String,
    @SerializedName("url")
    var url: String
)
