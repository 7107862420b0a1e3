/*
 * Serializable answer record: Gson maps the annotated fields from JSON keys, and the plain fields
 * after them start at fixed defaults.
 */
package com.melsatix.alokiddymath.unitdetails.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Answer : Serializable {
    @SerializedName("correctName")
    @Expose
    var correctName: String? = null
    @SerializedName("correctOrder")
    @Expose
    var correctOrder: Int? = null
    @SerializedName("displayOrder")
    @Expose
    var displayOrder: Int? = null
    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("imageFile")
    @Expose
    var imageFile: String? = null
    @SerializedName("introduction")
    @Expose
    var introduction: String? = null
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("trueOrFalse")
    @Expose
    var trueOrFalse: Int? = null
    @SerializedName("videoFile")
    @Expose
    var videoFile: String? = null

    var isAnswered = false
    var arrAnswered: MutableList<Answer> = ArrayList()
    var isAudioPlaying = false
    var isPointPlussed = false
    var isDropped = false
    var numQuestion = -1
    var numAnswer = -1
}
