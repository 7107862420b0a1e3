/*
 * Holds a row's single text view, found once by id, so an adapter can set its number text on each
 * bind.
 */
package com.melsatix.alokiddymath.unitdetails.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melsatix.alokiddymath.R

class OrdinalNumberHolder (itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
    var tvNumber : TextView = itemView!!.findViewById(R.id.tvNumber)
}
