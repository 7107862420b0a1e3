/*
 * Caches an item's image, the card around it and a second image for status, each found by id once
 * at construction, for the adapter that binds these items.
 */
package com.melsatix.alokiddymath.unitdetails.holder

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.melsatix.alokiddymath.R

class Type2AnswerHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
    var imgAnswer : ImageView = itemView!!.findViewById(R.id.imgAnswer)
    var mcvAnswer : MaterialCardView = itemView!!.findViewById(R.id.mcvAnswer)
    var imgStatus : ImageView = itemView!!.findViewById(R.id.imgStatus)
}
