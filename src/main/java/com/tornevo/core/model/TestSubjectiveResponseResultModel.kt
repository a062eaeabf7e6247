/*
 * Wraps a TestSubjectiveResultModel under the JSON key "result" for Gson.
 */
package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

data class TestSubjectiveResponseResultModel(
    @SerializedName("result")
    var result:TestSubjectiveResultModel
)
