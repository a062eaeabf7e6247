/*
 * Holds one live quiz question as read by Gson: the question text and image, up to five options
 * that each have an optional image, the answer, a status code and a timestamp. Each property is a
 * nullable var keyed by its JSON name.
 */
package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so a question can be built with no arguments; a JSON null still
 * replaces a default with null, so readers must check each field.
 */
data class LiveQuizQuestionModel(

    @SerializedName("answer")
    var answer: String? = "",

    @SerializedName("id")
    var id: String? = "",

    @SerializedName("option_1")
    var option_1: String? = "",

    @SerializedName("option_2")
    var option_2: String? = "",

    @SerializedName("option_3")
    var option_3: String? = "",

    @SerializedName("option_4")
    var option_4: String? = "",

    @SerializedName("option_5")
    var option_5: String? = "",

    @SerializedName("option_image_1")
    var option_image_1: String? = "",

    @SerializedName("option_image_2")
    var option_image_2: String? = "",

    @SerializedName("option_image_3")
    var option_image_3: String? = "",

    @SerializedName("option_image_4")
    var option_image_4: String? = "",

    @SerializedName("option_image_5")
    var option_image_5: String? = "",

    @SerializedName("question")
    var question: String? = "",

    @SerializedName("question_image")
    var question_image: String? = "",

    @SerializedName("status")
    var status: Long? = 0,

    @SerializedName("timestamp")
    var timestamp: Long? = 0

)
