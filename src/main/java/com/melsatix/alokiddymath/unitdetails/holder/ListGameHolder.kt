/*
 * Keeps a row's image and the card around it, each looked up by id once at construction, so an
 * adapter can bind them directly.
 */
package com.melsatix.alokiddymath.unitdetails.holder

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.melsatix.alokiddymath.R

class ListGameHolder (itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
    var imgGame : ImageView = itemView!!.findViewById(R.id.imgGame)
    var mcvAvatar : MaterialCardView = itemView!!.findViewById(R.id.mcvAvatar)
}
