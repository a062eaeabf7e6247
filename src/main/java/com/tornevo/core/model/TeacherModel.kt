/*
 * Holds a teacher's id and name, read from JSON by Gson.
 */
package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

data class TeacherModel(
    @SerializedName("id")
    var id:String,
    @SerializedName("name")
    var name:String
) {
    /**
     * Gives only the name, without the id that the data-class form would show.
     */
    override fun toString(): String {
        return name
    }
}
