package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

/**
 * The result of a subjective test: result_status is "1" once the answer is marked.
 */
data class TestSubjectiveResultModel(
    @SerializedName("result_status")
    var resultStatus: String,
    @SerializedName("score")
    var score: String
)
