package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

/** The store's book categories. */
data class CategorizedBookResponseModel(
    @SerializedName("data") val data: List<Category>
) {
    /** A category, or a sub-category with its books. */
    data class Category(
        @SerializedName("id") val id: String,
        @SerializedName("name") val name: String,
        @SerializedName("books") val books: List<ProductDataItem>?
    )
}
