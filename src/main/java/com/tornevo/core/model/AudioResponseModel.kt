/*
 * Gson-mapped audio list reply in which total arrives as a String, unlike the integer status.
 */
package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

data class AudioResponseModel (
    @SerializedName("message")
    var message: String,
    @SerializedName("status")
    var status: Int,
    @SerializedName("data")
    var audioList: ArrayList<AudioModel>,
    @SerializedName("total")
    var total: String
)
