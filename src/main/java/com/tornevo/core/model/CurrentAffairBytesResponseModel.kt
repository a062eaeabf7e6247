package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

/** One page of bytes. */
data class CurrentAffairBytesResponseModel(
    @SerializedName("data")
    var currentAffairBytesModelArrayList: ArrayList<CurrentAffairBytesModel>
)
