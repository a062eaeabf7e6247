/*
 * Wraps a list of help records with the reply's message and Int status, while total is read as a
 * String.
 */
package com.tornevo.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserHelpResponseModel(
    @Expose
    @SerializedName("data")
    val data: List<UserHelpDataModel>,
    @Expose
    @SerializedName("message")
    val message: String,
    @Expose
    @SerializedName("status")
    val status: Int,
    @Expose
    @SerializedName("total")
    val total: String
)
