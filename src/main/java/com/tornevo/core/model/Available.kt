/*
 * Gson-mapped record of file_id, id and is_current, all kept as strings.
 */
package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

data class Available(
    @SerializedName("file_id")
    var fileId: String,
    @SerializedName("id")
    var id: String,
    @SerializedName("is_current")
    var isCurrent: String
)
