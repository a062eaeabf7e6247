package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

/** isShown is the app's own mark, kept in the stored list; the server never sends it. */
data class PopUpModel(
    @SerializedName("id")
    var id: String,
    @SerializedName("title")
    var title: String,
    @SerializedName("message")
    var message: String,
    @SerializedName("shown")
    var isShown: Boolean
)
