package com.tornevo.core.communication

import com.google.gson.annotations.SerializedName
import com.tornevo.core.model.AllRecordModel

/** The recordings of a course, subject or topic. */
data class AllRecordResponse(
    @SerializedName("data")
    var data: List<AllRecordModel>? = null
)
