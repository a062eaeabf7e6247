/*
 * Wraps the list of PDF note entries with the response's message and integer status for Gson
 * parsing.
 */
package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

data class PDFNotesDynamicListResponseModel(
    @SerializedName("data")
    val data: List<PDFNotesDynamicListDataModel>,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Int
)
