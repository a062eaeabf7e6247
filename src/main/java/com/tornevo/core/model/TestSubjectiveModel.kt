/*
 * Gson fills one subjective test entry from JSON, and every field, including time, marks, question
 * count and flags, stays a String.
 */
package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

data class TestSubjectiveModel(
    @SerializedName("id")
    var id:String,
    @SerializedName("title")
    var title:String,
    @SerializedName("test_series_id")
    var testSeriesId:String,
    @SerializedName("free_flag")
    var freeFlag:String,
    @SerializedName("time")
    var time:String,
    @SerializedName("questions")
    var questions:String,
    @SerializedName("marks")
    var marks:String,
    @SerializedName("pdf_url")
    var pdfUrl:String,
    @SerializedName("save_flag")
    var saveFlag:String,
    @SerializedName("date_time")
    var dateTime:String,
)
