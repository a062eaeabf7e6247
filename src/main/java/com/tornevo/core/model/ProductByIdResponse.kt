/*
 * Wraps the single book returned under the reply's data key.
 */
package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

data class ProductByIdResponse(
    @SerializedName("data") val data: ProductDataItem
)
