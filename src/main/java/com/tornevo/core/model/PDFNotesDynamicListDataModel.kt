/*
 * Gson maps one PDF note here; its id, link, title and save flag all stay strings.
 */
package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

data class PDFNotesDynamicListDataModel(
    @SerializedName("id")
    val id: String,
    @SerializedName("pdf_link")
    val pdfLink: String,
    @SerializedName("save_flag")
    val saveFlag: String,
    @SerializedName("title")
    val title: String
)
