/*
 * Wraps a live quiz payload read by Gson: quiz id, title, status, timestamp and question count,
 * with the current question nested as a LiveQuizQuestionModel.
 */
package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

data class LiveQuizResponseModel(

    @SerializedName("livequestion")
    var livequestion: LiveQuizQuestionModel? = null,

    @SerializedName("quiz_id")
    var quiz_id: String? = "",

    @SerializedName("status")
    var status: Long? = 0,

    @SerializedName("timestamp")
    var timestamp: Long? = 0,

    @SerializedName("title")
    var title: String? = "",

    @SerializedName("total_question")
    var total_question: Long? = 0

)
