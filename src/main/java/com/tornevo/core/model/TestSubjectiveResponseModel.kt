package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

/**
 * The current subjective test.
 */
data class TestSubjectiveResponseModel(
    @SerializedName("data")
    var data: TestSubjectiveModel
)
