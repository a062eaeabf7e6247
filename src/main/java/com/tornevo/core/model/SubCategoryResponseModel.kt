package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

/** A category's sub-categories, each with its books. */
data class SubCategoryResponseModel(
    @SerializedName("data") val data: List<CategorizedBookResponseModel.Category>
)
