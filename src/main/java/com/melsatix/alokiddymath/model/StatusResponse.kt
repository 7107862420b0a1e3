/*
 * Base for API answers: BaseActivity.send calls onDone only when status is 1.
 */
package com.melsatix.alokiddymath.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class StatusResponse {
    @Expose
    @SerializedName("status")
    var status: Int? = null

    @Expose
    @SerializedName("message")
    var message: String? = null
}
