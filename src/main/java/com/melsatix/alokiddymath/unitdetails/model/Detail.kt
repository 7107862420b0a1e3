/*
 * Serializable lesson detail that Gson fills from JSON, with its tasks nested as ListTask objects
 * under the "listTask" key.
 */
package com.melsatix.alokiddymath.unitdetails.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Detail : Serializable {
    @SerializedName("cType")
    @Expose
    var cType: Int? = null
    @SerializedName("containBody")
    @Expose
    var containBody: String? = null
    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("imageFile")
    @Expose
    var imageFile: String? = null
    /**
     * This is a non-null Int, so an absent or null key leaves it at 0, unlike the nullable fields
     * beside it.
     */
    @SerializedName("isFree")
    @Expose
    var isFree: Int = 0
    @SerializedName("lessonContentUrl")
    @Expose
    var lessonContentUrl: String? = null
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("parentId")
    @Expose
    var parentId: Int? = null
    @SerializedName("sortOrder")
    @Expose
    var sortOrder: Int? = null
    /**
     * The JSON key "total" maps to totalPoint, so renaming the property keeps the mapping, but
     * changing the key string breaks it.
     */
    @SerializedName("total")
    @Expose
    var totalPoint: Int = 0
    @SerializedName("videoFile")
    @Expose
    var videoFile: String? = null
    @SerializedName("videoFile1")
    @Expose
    var videoFile1: String? = null
    @SerializedName("videoFileRv")
    @Expose
    var videoFileRv: String? = null
    @SerializedName("listTask")
    @Expose
    var listTasks: ArrayList<ListTask>? = null
}
