/*
 * Holds a list row's title, header, description, image and container views, each found by id once
 * when the holder is built so later binding skips lookups.
 */
package com.melsatix.alokiddymath.unitdetails.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melsatix.alokiddymath.R

/**
 * A null itemView fails at the !! with a NullPointerException before any lookup runs.
 */
class ListExerciseHolder (itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
    var tvTitle : TextView = itemView!!.findViewById(R.id.tvTitle)
    var tvTitleHeader : TextView = itemView!!.findViewById(R.id.tvTitleHeader)
    var tvDescription : TextView = itemView!!.findViewById(R.id.tvDescription)
    var imgExercise : ImageView = itemView!!.findViewById(R.id.imgExercise)
    var lnItem : LinearLayout = itemView!!.findViewById(R.id.lnItem)
}
