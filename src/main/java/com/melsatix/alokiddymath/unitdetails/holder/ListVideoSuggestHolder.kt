/*
 * Exposes one row's card and image, found by id once when the holder is created; a null itemView
 * throws at the !! in the constructor.
 */
package com.melsatix.alokiddymath.unitdetails.holder

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.melsatix.alokiddymath.R

class ListVideoSuggestHolder (itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
    var mcvVideo : MaterialCardView = itemView!!.findViewById(R.id.mcvVideo)
    var imgVideo : ImageView = itemView!!.findViewById(R.id.imgVideo)
}
