/*
 * Holds a current version string and a list of Available entries.
 */
package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

data class Version(
    @SerializedName("available")
    var available: List<Available>,
    @SerializedName("current")
    var current: String
)
