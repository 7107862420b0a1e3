/*
 * Gson model for one course entry, used by both the purchased and not-purchased lists in
 * ProfileData; every field is nullable with a null default, so callers must handle absent keys.
 */
package com.melsatix.alokiddymath.profile.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PurchasedCourse {
    @Expose
    @SerializedName("id")
    val id: Int? = null

    @Expose
    @SerializedName("name")
    val name: String? = null

    @Expose
    @SerializedName("description")
    val description: String? = null

    @Expose
    @SerializedName("sortOrder")
    val sortOrder: Int? = null

    @Expose
    @SerializedName("cType")
    val cType: Int? = null

    @Expose
    @SerializedName("imageFile")
    val imageFile: String? = null

    @Expose
    @SerializedName("classNumber")
    val classNumber: Int? = null

    @Expose
    @SerializedName("parentId")
    val parentId: Int? = null

    /**
     * isReview, isLock and isUpdate arrive as integers rather than booleans, so checks on them
     * compare numbers, and endTime below is kept as an unparsed string.
     */
    @Expose
    @SerializedName("isReview")
    val isReview: Int? = null

    @Expose
    @SerializedName("age")
    val age: Int? = null

    @Expose
    @SerializedName("isLock")
    val isLock: Int? = null

    @Expose
    @SerializedName("imgName")
    val imgName: String? = null

    @Expose
    @SerializedName("imageFileApp")
    val imageFileApp: String? = null

    @Expose
    @SerializedName("isUpdate")
    val isUpdate: Int? = null

    @Expose
    @SerializedName("EndTime")
    val endTime: String? = null
}
