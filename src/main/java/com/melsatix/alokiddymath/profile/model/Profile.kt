/*
 * Profile reply: inherited status fields plus the nested "data" object, which stays null when that
 * key is missing.
 */
package com.melsatix.alokiddymath.profile.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.melsatix.alokiddymath.model.StatusResponse

class Profile : StatusResponse() {
    @Expose
    @SerializedName("data")
    val data: ProfileData? = null
}
