/*
 * Payload inside Profile: member info, two course lists that share the PurchasedCourse shape and
 * differ only in their source key, and the achievement list; each is null when its key is absent.
 */
package com.melsatix.alokiddymath.profile.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.melsatix.alokiddymath.home.model.UserInfo

class ProfileData {
    @Expose
    @SerializedName("memberinfo")
    val userInfo: UserInfo? = null

    @Expose
    @SerializedName("khoaHocDaMua")
    val arrPurchasedCourse: List<PurchasedCourse>? = null

    @Expose
    @SerializedName("khoaHocChuaMua")
    val arrNotPurchasedCourse: List<PurchasedCourse>? = null

    @Expose
    @SerializedName("thanhtich")
    val achievements: List<Achievements>? = null
}
