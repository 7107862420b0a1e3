/*
 * A chapter as parsed by Gson: its name and its units, both null when absent from the JSON.
 */
package com.melsatix.alokiddymath.listchapter.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ListChapterData {
    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("listUnit")
    @Expose
    var listUnit: List<ListUnit>? = null
}
