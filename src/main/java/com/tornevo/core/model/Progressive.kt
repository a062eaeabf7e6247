/*
 * Gson-parsed description of one progressive video stream: URL, CDN, size, frame rate, MIME type
 * and quality. Every field is a mutable String, so numbers such as width or fps need parsing
 * before any arithmetic.
 */
package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

data class Progressive(
    @SerializedName("cdn")
    var cdn: String,
    @SerializedName("fps")
    var fps: String,
    @SerializedName("height")
    var height: String,
    @SerializedName("id")
    var id: String,
    @SerializedName("mime")
    var mime: String,
    @SerializedName("origin")
    var origin: String,
    @SerializedName("profile")
    var profile: String,
    @SerializedName("quality")
    var quality: String,
    @SerializedName("url")
    var url: String,
    @SerializedName("width")
    var width: String
)
