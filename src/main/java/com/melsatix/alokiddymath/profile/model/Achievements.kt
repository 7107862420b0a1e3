/*
 * Gson model of one achievement entry in the profile reply; every field is nullable and starts as
 * null, so a key missing from the JSON leaves its field null instead of failing.
 */
package com.melsatix.alokiddymath.profile.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Achievements {
    @Expose
    @SerializedName("id")
    val id: Int? = null

    @Expose
    @SerializedName("cType")
    val cType: Int? = null

    @Expose
    @SerializedName("name")
    val name: String? = null

    @Expose
    @SerializedName("image")
    val imageUrl: String? = null

    @Expose
    @SerializedName("total")
    val totalPoint: Int? = null

    @Expose
    @SerializedName("passUnit")
    val unitLearned: String? = null
}
