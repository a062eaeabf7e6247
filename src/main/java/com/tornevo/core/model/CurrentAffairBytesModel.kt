/*
 * Holds one byte's title and description, mapped from JSON by Gson.
 */
package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

data class CurrentAffairBytesModel(
    @SerializedName("title")
    var title: String,
    @SerializedName("description")
    var description: String
)
