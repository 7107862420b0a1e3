/*
 * Registration payload that matches LoginData, except that userInfo has a private setter, so
 * outside code can only read it.
 */
package com.melsatix.alokiddymath.home.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RegisterData {

    @Expose
    @SerializedName("info")
    var userInfo: UserInfo? = null
        private set
    @Expose
    @SerializedName("listDataLock")
    var listDataLock: List<String>? = null
}
