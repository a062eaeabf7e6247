/*
 * Holds one help-request record as Gson decodes it. Each property is bound to the JSON key in its
 * SerializedName annotation, so a Kotlin name such as reasonSelect can differ from the key. Every
 * value, including id and datetime, is a String.
 */
package com.tornevo.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Expose only has an effect when the Gson instance is built to exclude fields that lack it.
 */
data class UserHelpDataModel(
    @Expose
    @SerializedName("datetime")
    val dateTime: String,
    @Expose
    @SerializedName("email")
    val email: String,
    @Expose
    @SerializedName("flag")
    val flag: String,
    @Expose
    @SerializedName("id")
    val id: String,
    @Expose
    @SerializedName("issue")
    val issue: String,
    @Expose
    @SerializedName("phone")
    val phone: String,
    @Expose
    @SerializedName("photo")
    val photo: String,
    @Expose
    @SerializedName("reason_select")
    val reasonSelect: String,
    @Expose
    @SerializedName("response")
    val response: String,
    @Expose
    @SerializedName("user_id")
    val userId: String,
    @Expose
    @SerializedName("username")
    val userName: String
)
