/*
 * Caches a row's card and image, plus a second card holding two text views for a name and a
 * description, all found by id once at construction.
 */
package com.melsatix.alokiddymath.unitdetails.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.melsatix.alokiddymath.R

/**
 * The itemView must be non-null, because the !! throws on null.
 */
class ListVideoHolder (itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
    var mcvVideo : MaterialCardView = itemView!!.findViewById(R.id.mcvVideo)
    var mcvTeacherInfo : MaterialCardView = itemView!!.findViewById(R.id.mcvTeacherInfo)
    var imgVideo : ImageView = itemView!!.findViewById(R.id.imgVideo)
    var tvTeacherName : TextView = itemView!!.findViewById(R.id.tvTeacherName)
    var tvTeacherDescription : TextView = itemView!!.findViewById(R.id.tvTeacherDescription)
}
