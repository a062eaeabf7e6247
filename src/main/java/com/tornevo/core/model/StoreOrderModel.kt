package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

/** A book order: the delivery address from the form, then the payment that pays for it. */
data class StoreOrderModel(
    @SerializedName("purchase_id") var purchaseId: String = "",
    @SerializedName("user_id") var userId: String = "",
    @SerializedName("product_id") var productId: String = "",
    @SerializedName("email") var email: String = "",
    @SerializedName("phone") var phone: String = "",
    @SerializedName("city") var city: String = "",
    @SerializedName("landmark") var landmark: String = "",
    @SerializedName("state") var state: String = "",
    @SerializedName("address") var address: String = "",
    @SerializedName("pin_code") var pinCode: String = "",
    @SerializedName("color") var color: String = "",
    @SerializedName("size") var size: String = "",
    @SerializedName("quantity") var quantity: String = "1",
    @SerializedName("phone2") var phone2: String = "",
    @SerializedName("care_of") var careOf: String = "",
    @SerializedName("post") var post: String = ""
)
