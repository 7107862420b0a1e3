/*
 * Response body whose "data" array becomes details; the private setter lets only Gson's reflection
 * assign it.
 */
package com.melsatix.alokiddymath.unitdetails.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.melsatix.alokiddymath.model.StatusResponse

class DetailData : StatusResponse() {
    @SerializedName("data")
    @Expose
    var details: List<Detail>? = null
        private set
}
