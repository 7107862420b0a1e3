/*
 * A suggested video as parsed by Gson, with its content type, file names and an ArrayList of
 * questions. It is Serializable, which storing it through a Bundle's putSerializable requires.
 */
package com.melsatix.alokiddymath.unitdetails.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SuggestVideo : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("cType")
    @Expose
    var cType: Int? = null

    @SerializedName("videoFile")
    @Expose
    var videoFile: String? = null

    @SerializedName("imageFile")
    @Expose
    var imageFile: String? = null

    @SerializedName("questions")
    @Expose
    var questions: ArrayList<Question>? = null
}
