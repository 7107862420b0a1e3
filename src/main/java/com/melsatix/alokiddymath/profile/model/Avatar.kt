/*
 * Avatar upload reply: status fields come from StatusResponse, and the JSON "data" string becomes
 * the new image URL.
 */
package com.melsatix.alokiddymath.profile.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.melsatix.alokiddymath.model.StatusResponse

class Avatar : StatusResponse() {
    @Expose
    @SerializedName("data")
    val imageUrl: String? = null
}
