package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

/** The store's books: all of them, or one teacher's. */
data class ProductResponse(
    @SerializedName("data") val data: List<ProductDataItem>
)
