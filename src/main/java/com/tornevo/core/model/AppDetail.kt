package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

/** The server's word on this version: maintenance "1", versionmatch "0" (too old), devicematch 0 (signed in elsewhere); its app settings. */
data class AppDetail(
    @SerializedName("data")
    val data: Data?
) {
    data class Data(
        @SerializedName("maintenance")
        val maintenance: String,
        @SerializedName("versionmatch")
        val versionmatch: String,
        @SerializedName("devicematch")
        val devicematch: Int,
        @SerializedName("configuration")
        val configuration: ConfigurationModel?
    )
}
