/*
 * Payload holding the nullable lock list read from the listDataLock key.
 */
package com.melsatix.alokiddymath.home.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ActiveCodeData {
    @Expose
    @SerializedName("listDataLock")
    var listDataLock: List<String>? = null
}
