/*
 * Holds one category entry as Gson maps it from JSON, and AppCategoryResponseModel carries a list
 * of these.
 */
package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

/**
 * Every field, including sortingparam and status, is kept as a String.
 */
data class AppCategoryDataModel(
    @SerializedName("description")
        val description: String,
    @SerializedName("id")
        val id: String,
    @SerializedName("image")
        val image: String,
    @SerializedName("name")
        val name: String,
    @SerializedName("sortingparam")
        val sortingparam: String,
    @SerializedName("status")
        val status: String
)
