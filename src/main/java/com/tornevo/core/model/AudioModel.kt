/*
 * Audio item mapped by Gson from JSON, where downloadLink is stored as received and decrypted on
 * demand.
 */
package com.tornevo.core.model

import com.tornevo.core.utils.JavaAESCipher
import com.google.gson.annotations.SerializedName

data class AudioModel(
    @SerializedName("id")
    var id: String,
    @SerializedName("link")
    var link: String,
    @SerializedName("title")
    var title: String,
    @SerializedName("date_and_time")
    var dateAndTime: String,
    @SerializedName("live_status")
    var liveStatus: String,
    @SerializedName("download_link")
    var downloadLink: String,
) {
    /**
     * Runs JavaAESCipher.decrypt on every call without caching, and leaves the stored downloadLink
     * unchanged.
     */
    fun getDecryptedDownloadLink(): String = JavaAESCipher.decrypt(downloadLink)
}
