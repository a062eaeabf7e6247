package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

/** total is a number as a String: the count of the user's pop-ups. */
data class PopUpResponseModel(
    @SerializedName("data")
    var popUpModelArrayList: ArrayList<PopUpModel>,
    @SerializedName("total")
    var total: String
)
