/*
 * Holds one question of a unit for Gson and Java serialization. Fields tagged with @SerializedName
 * and @Expose map to JSON keys of the same name. The untagged fields after them keep answering and
 * playback state in memory.
 */
package com.melsatix.alokiddymath.unitdetails.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class Question : Serializable {
    /**
     * Every JSON-backed field is nullable and starts as null, so a key missing from the JSON
     * leaves it null and readers must check it before use.
     */
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("imageFile")
    @Expose
    var imageFile: String? = null

    @SerializedName("orderView")
    @Expose
    var orderView: Int? = null

    @SerializedName("videoFile")
    @Expose
    var videoFile: String? = null

    @SerializedName("videoFile1")
    @Expose
    var videoFile1: String? = null

    @SerializedName("videoFile2")
    @Expose
    var videoFile2: String? = null

    @SerializedName("introduction")
    @Expose
    var introduction: String? = null

    @SerializedName("introductionText")
    @Expose
    var introductionText: String? = null

    @SerializedName("correctName")
    @Expose
    var correctName: String? = null

    @SerializedName("multipleChoose")
    @Expose
    var multipleChoose: Int? = null

    @SerializedName("listIdVideo")
    @Expose
    var listIdVideo: String? = null

    /**
     * Gson parses nested answer objects into this list; it stays null, not empty, when the key is
     * absent.
     */
    @SerializedName("answers")
    @Expose
    var answers: ArrayList<Answer>? = null

    @SerializedName("timeEnd")
    @Expose
    var timeEnd: Int? = null

    @SerializedName("timeStart")
    @Expose
    var timeStart: Int? = null

    @SerializedName("trueOrFalse")
    @Expose
    var trueOrFalse: Int? = null

    @SerializedName("explainUrl")
    @Expose
    var explainUrl: String? = null

    @SerializedName("sortOrder")
    @Expose
    var sortOrder: Int? = null

    /**
     * These flags start false and carry no JSON annotations, so screen code sets them.
     */
    var isChecked = false
    var isAnswered = false
    var isCorrect = false

    // check question nói chọn chữ có đang ghi âm ko
    var isRecording = false

    // check câu hỏi có ở trong màn hiển thị hay đang dbind
    var isDisplayed = false
    /**
     * Stays null until a recording or audio source is assigned to this question.
     */
    var audioUri: String? = null
    var userAnswer = ""

    // check quesiton có đang play audio đó
    var isAudioPlaying = false
    var isHaveWrong = false
    var isNumberClicked = false
}
