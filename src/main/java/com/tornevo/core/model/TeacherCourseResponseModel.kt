/*
 * Gson reads a response's message, status and "data" array of TeacherModel entries into this
 * wrapper.
 */
package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

data class TeacherCourseResponseModel(
    @SerializedName("message")
    var message: String,
    @SerializedName("status")
    var status: Int,
    @SerializedName("data")
    var teacherModelList: ArrayList<TeacherModel>
)
