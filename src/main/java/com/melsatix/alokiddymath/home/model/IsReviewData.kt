/*
 * Every field is nullable. SplashActivity stores isVersionAndroid, listData and listDataLock. The
 * JSON key for isVersionAndroid is spelled IsversionAndroid, so the mapping depends on that exact
 * spelling.
 */
package com.melsatix.alokiddymath.home.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class IsReviewData {

    @Expose
    @SerializedName("isReview")
    var isReview: String? = null

    @Expose
    @SerializedName("IsversionAndroid")
    var isVersionAndroid: String? = null

    @Expose
    @SerializedName("isVersion")
    var isVersion: String? = null

    @Expose
    @SerializedName("listData")
    var listData: List<String>? = null

    @Expose
    @SerializedName("listDataLock")
    var listDataLock: List<String>? = null
}
