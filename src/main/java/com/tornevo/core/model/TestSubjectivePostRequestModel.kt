/*
 * Request body naming the user, the test, a link to the response PDF and a remark, sent under
 * snake_case keys.
 */
package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

data class TestSubjectivePostRequestModel(
    @SerializedName("userid")
    var userid:String,
    @SerializedName("test_id")
    var testId:String,
    @SerializedName("response_pdf_link")
    var responsePdfLink:String,
    @SerializedName("remark")
    var remark:String
)
