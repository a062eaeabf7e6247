/*
 * Holds one category name that Gson reads from the JSON "category" key.
 */
package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

data class PDFNotesDynamicDataModel(
    @SerializedName("category")
    val category: String
)
