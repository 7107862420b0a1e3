/*
 * Serializable task record that Gson builds from JSON, holding its questions and suggested videos
 * as nested lists, followed by plain fields with fixed defaults.
 */
package com.melsatix.alokiddymath.unitdetails.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ListTask : Serializable {
    /**
     * answers arrives as one String, not as a list, and this class keeps it unparsed.
     */
    @SerializedName("answers")
    @Expose
    var answers: String? = null
    @SerializedName("cType")
    @Expose
    var cType: Int? = null
    @SerializedName("contentBody")
    @Expose
    var contentBody: String? = null
    @SerializedName("exerciseType")
    @Expose
    var exerciseType: Int? = null
    @SerializedName("explainUrl")
    @Expose
    var explainUrl: String? = null
    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("imageFile")
    @Expose
    var imageFile: String? = null
    @SerializedName("imageMenu")
    @Expose
    var imageMenu: String? = null
    @SerializedName("introduction")
    @Expose
    var introduction: String? = null
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("parentId")
    @Expose
    var parentId: Int? = null
    @SerializedName("questions")
    @Expose
    var questions: ArrayList<Question>? = null
    @SerializedName("shortSummary")
    @Expose
    var shortSummary: String? = null
    @SerializedName("sortOrder")
    @Expose
    var sortOrder: Int? = null
    @SerializedName("videoFile")
    @Expose
    var videoFile: String? = null
    @SerializedName("videoFileRv")
    @Expose
    var videoFileRv: String? = null
    /**
     * The key is the singular "suggestVideo" while the property is plural; both lists stay null
     * when their key is absent.
     */
    @SerializedName("suggestVideo")
    @Expose
    var suggestVideos: ArrayList<SuggestVideo>? = null

    var totalPoint = 0
    var isChanged = false
    var point = 0
    var isPassed = false
    var currentDuration = 0L
    var isAudioPlaying = false
}
