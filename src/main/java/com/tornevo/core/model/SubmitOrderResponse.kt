/*
 * Gson builds this from the reply to Api.postOrder.
 */
package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

data class SubmitOrderResponse(
    @SerializedName("status") val status: Int,
    @SerializedName("message") val message: String
)
