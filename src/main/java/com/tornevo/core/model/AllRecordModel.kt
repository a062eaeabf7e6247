package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

/** A recorded class of a course: its video (a YouTube link or the video host's), download link and quiz. */
data class AllRecordModel(
    @SerializedName("id")
    var id: String? = "",
    @SerializedName("title")
    var title: String? = "",
    @SerializedName("date_and_time")
    var dateAndTime: String? = "",
    @SerializedName("file_link")
    var fileLink: String? = "",
    @SerializedName("download_link")
    var downloadLink: String? = "",
    @SerializedName("thumbnail")
    var thumbnail: String? = "",
    @SerializedName("quiz_title_id")
    var quizTitleId: String? = "0",
    @SerializedName("recording_schedule")
    var recordingSchedule: String? = "",
    @SerializedName("chat_status")
    var chatStatus: String? = ""
)
