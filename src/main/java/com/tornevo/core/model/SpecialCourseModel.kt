package com.tornevo.core.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The course a special (live or recorded) class belongs to, shown as a banner in its player. */
data class SpecialCourseModel(
    @SerializedName("course_id")
    var courseID: String? = "",
    @SerializedName("course_name")
    var courseName: String? = "",
    @SerializedName("course_logo")
    var courseLogo: String? = ""
) : Serializable
