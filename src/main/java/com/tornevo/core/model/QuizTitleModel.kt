package com.tornevo.core.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A video's quiz as the server gives it to attempt: its questions and their options, no answers. */
data class QuizTitleModel(
    @SerializedName("id")
    var id: String? = "",
    @SerializedName("title")
    var title: String? = "",
    @SerializedName("questions")
    var questions: List<Question>? = null
) : Serializable {

    data class Question(
        @SerializedName("id")
        var id: String? = "",
        @SerializedName("question")
        var question: String? = "",
        @SerializedName("options")
        var options: List<String>? = null
    ) : Serializable
}
