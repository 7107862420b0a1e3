/*
 * One unit of a chapter, parsed by Gson from id, name and isFree; isFree is an integer, not a
 * Boolean.
 */
package com.melsatix.alokiddymath.listchapter.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ListUnit {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("isFree")
    @Expose
    var isFree: Int? = null
}
