/*
 * Reply read by SplashActivity: data holds version and list settings, and rUserid sits beside the
 * StatusResponse fields.
 */
package com.melsatix.alokiddymath.home.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.melsatix.alokiddymath.model.StatusResponse

class IsReview : StatusResponse() {

    @Expose
    @SerializedName("data")
    var data: IsReviewData? = null
        private set
    @Expose
    @SerializedName("rUserid")
    var rUserid: String? = null
}
