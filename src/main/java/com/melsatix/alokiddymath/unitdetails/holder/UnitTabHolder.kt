/*
 * Holds the views of one tab item: its name text, an icon and a LinearLayout.
 */
package com.melsatix.alokiddymath.unitdetails.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsatix.alokiddymath.R

class UnitTabHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * All three views are looked up once, and a missing id makes the cast throw.
     */
    var tvTabName = itemView.findViewById(R.id.tvTabName) as TextView
    var imgTab = itemView.findViewById(R.id.imgTab) as ImageView
    var lnTab = itemView.findViewById(R.id.lnTab) as LinearLayout

}
