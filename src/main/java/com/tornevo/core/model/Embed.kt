/*
 * Maps an embedded player's JSON options through Gson, binding each property to its
 * @SerializedName key; flag-like values such as autoplay arrive as strings, only editor is a
 * Boolean, and settings nests a Settings object.
 */
package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

/**
 * Gson sets these properties by reflection rather than through this constructor, so a key missing
 * from the JSON can leave a non-null property null.
 */
data class Embed(
    @SerializedName("api")
    var api: String,
    @SerializedName("app_id")
    var appId: String,
    @SerializedName("autopause")
    var autopause: String,
    @SerializedName("autoplay")
    var autoplay: String,
    @SerializedName("color")
    var color: String,
    @SerializedName("context")
    var context: String,
    @SerializedName("dnt")
    var dnt: String,
    @SerializedName("editor")
    var editor: Boolean,
    @SerializedName("log_plays")
    var logPlays: String,
    @SerializedName("loop")
    var loop: String,
    @SerializedName("muted")
    var muted: String,
    @SerializedName("on_site")
    var onSite: String,
    @SerializedName("outro")
    var outro: String,
    @SerializedName("player_id")
    var playerId: String,
    @SerializedName("playsinline")
    var playsinline: String,
    @SerializedName("quality")
    var quality: String,
    @SerializedName("settings")
    var settings: Settings,
    @SerializedName("time")
    var time: String,
    @SerializedName("transparent")
    var transparent: String
)
