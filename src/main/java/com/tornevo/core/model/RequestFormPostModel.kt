/*
 * Sent as the JSON body of Api.postRequestForm; all three strings are non-null.
 */
package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

data class RequestFormPostModel(
    @SerializedName("name")
    var name: String,
    @SerializedName("phone")
    var phone: String,
    @SerializedName("message")
    var message: String
)
