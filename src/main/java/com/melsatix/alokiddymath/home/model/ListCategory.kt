/*
 * Reply carrying the category list as nullable ListCategoryData items; Gson fills data despite its
 * private setter.
 */
package com.melsatix.alokiddymath.home.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.melsatix.alokiddymath.model.StatusResponse

class ListCategory : StatusResponse() {

    @Expose
    @SerializedName("data")
    var data: List<ListCategoryData>? = null
        private set
}
