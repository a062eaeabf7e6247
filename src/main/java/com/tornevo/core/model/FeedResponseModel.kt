/*
 * Wraps a feed reply: Gson reads the data array as FeedDataModel items, alongside message, status
 * and a string-typed total.
 */
package com.tornevo.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FeedResponseModel(
    @Expose
    @SerializedName("data")
    val `data`: List<FeedDataModel>,
    @Expose
    @SerializedName("message")
    val message: String,
    @Expose
    @SerializedName("status")
    val status: String,
    @Expose
    @SerializedName("total")
    val total: String
)
