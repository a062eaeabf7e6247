/*
 * One feed item that Gson reads from keys such as added_on and image_url; the @Expose marks matter
 * only if Gson is set to skip unannotated fields.
 */
package com.tornevo.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FeedDataModel(
    @Expose
    @SerializedName("added_on")
    val addedOn: String,
    @Expose
    @SerializedName("id")
    val id: String,
    @Expose
    @SerializedName("image_url")
    val imageUrl: String,
    @Expose
    @SerializedName("language")
    val language: String,
    @Expose
    @SerializedName("title")
    val title: String
)
