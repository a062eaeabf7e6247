/*
 * Carries the message string of a server reply.
 */
package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

data class GenericModel(
    @SerializedName("message")
    var message: String
)
