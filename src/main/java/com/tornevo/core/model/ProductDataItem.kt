package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

/**
 * One book of the store.
 */
data class ProductDataItem(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String,
    @SerializedName("price") val price: String,
    @SerializedName("description") val description: String
)
