/*
 * Member profile parsed by Gson; each field maps to the JSON key in its annotation, so phoneNumber
 * comes from "phone". All fields are nullable and stay null when their key is missing.
 */
package com.melsatix.alokiddymath.home.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserInfo {
    @Expose
    @SerializedName("id")
    var id: Int? = null

    @Expose
    @SerializedName("fullName")
    var fullName: String? = null

    @Expose
    @SerializedName("email")
    var email: String? = null

    @Expose
    @SerializedName("phone")
    var phoneNumber: String? = null

    @Expose
    @SerializedName("address")
    var address: String? = null

    /**
     * ChangeUserInfoActivity treats 0 as female and any other value as male.
     */
    @Expose
    @SerializedName("gender")
    var gender: Int? = null

    @Expose
    @SerializedName("avatar")
    var avatar: String? = null
}
