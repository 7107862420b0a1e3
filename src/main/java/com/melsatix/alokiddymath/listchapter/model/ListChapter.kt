/*
 * Gson response model that adds the chapter list, read from the "data" field, to the status fields
 * it inherits.
 */
package com.melsatix.alokiddymath.listchapter.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.melsatix.alokiddymath.model.StatusResponse

class ListChapter : StatusResponse() {

    @SerializedName("data")
    @Expose
    val data: ArrayList<ListChapterData>? = null

}
