/*
 * Caches the unit name, free label and lock icon views of one inflated unit row, so
 * ListUnitAdapter can set text and visibility on each bind without repeated lookups.
 */
package com.melsatix.alokiddymath.listchapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsatix.alokiddymath.R

class ListUnitHolder : RecyclerView.ViewHolder {

    var tvUnit: TextView
    var tvFree: TextView
    var imgLock: ImageView

    constructor(itemView: View?) : super(itemView!!) {
        tvUnit = itemView!!.findViewById(R.id.tvUnit)
        tvFree = itemView!!.findViewById(R.id.tvFree)
        imgLock = itemView!!.findViewById(R.id.imgLock)
    }
}
