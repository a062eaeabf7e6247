/*
 * Gson-mapped reply holding a message text and a numeric status code.
 */
package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

data class AppCategoryPostResponseModel (
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Int
)
