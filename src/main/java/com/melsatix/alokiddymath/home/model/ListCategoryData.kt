/*
 * Holds one category read from JSON by Gson and lets it pass between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must use the same field order, and that
 * order differs from the declaration order: isLock comes between age and imgName. Every Int goes
 * through writeValue and readValue, so a null survives the round trip.
 */
package com.melsatix.alokiddymath.home.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ListCategoryData constructor() : Parcelable {

    /**
     * Starts at 1, so an object built through the no-arg constructor keeps 1 when the JSON has no
     * isLock key.
     */
    @Expose
    @SerializedName("isLock")
    var isLock: Int?= 1

    @Expose
    @SerializedName("id")
    var id: Int? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("description")
    var description: String? = null

    @Expose
    @SerializedName("sortOrder")
    var sortOrder: Int? = null

    @Expose
    @SerializedName("cType")
    var cType: Int? = null

    @Expose
    @SerializedName("classNumber")
    var classNumber: Int? = null

    @Expose
    @SerializedName("imageFile")
    var imageFile: String? = null

    @Expose
    @SerializedName("isReview")
    var isReview: Int? = null

    @Expose
    @SerializedName("age")
    var age: Int? = null


    @Expose
    @SerializedName("imgName")
    var imgName: String? = null

    @Expose
    @SerializedName("imageFileApp")
    var imageFileApp: String? = null

    @Expose
    @SerializedName("isUpdate")
    var isUpdate: Int? = null

    @Expose
    @SerializedName("introUrl")
    var introUrl: String? = null





    /**
     * Reads in exactly the order writeToParcel writes. The as? Int cast keeps a written null as
     * null; for example, a null sortOrder comes back as a null sortOrder.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        description = parcel.readString()
        sortOrder = parcel.readValue(Int::class.java.classLoader) as? Int
        cType = parcel.readValue(Int::class.java.classLoader) as? Int
        classNumber = parcel.readValue(Int::class.java.classLoader) as? Int
        imageFile = parcel.readString()
        isReview = parcel.readValue(Int::class.java.classLoader) as? Int
        age = parcel.readValue(Int::class.java.classLoader) as? Int
        isLock = parcel.readValue(Int::class.java.classLoader) as? Int
        imgName = parcel.readString()
        imageFileApp = parcel.readString()
        isUpdate = parcel.readValue(Int::class.java.classLoader) as? Int
        introUrl = parcel.readString()
    }

    /**
     * A new field must be added here and in the Parcel constructor at the same position, otherwise
     * every later value is read into the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeValue(sortOrder)
        parcel.writeValue(cType)
        parcel.writeValue(classNumber)
        parcel.writeString(imageFile)
        parcel.writeValue(isReview)
        parcel.writeValue(age)
        parcel.writeValue(isLock)
        parcel.writeString(imgName)
        parcel.writeString(imageFileApp)
        parcel.writeValue(isUpdate)
        parcel.writeString(introUrl)
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
     * unpacking looks up.
     */
    companion object CREATOR : Parcelable.Creator<ListCategoryData> {
        override fun createFromParcel(parcel: Parcel): ListCategoryData {
            return ListCategoryData(parcel)
        }

        override fun newArray(size: Int): Array<ListCategoryData?> {
            return arrayOfNulls(size)
        }
    }


}
