/*
 * Shows a row of selectable tabs, one for each Detail, and tells a listener which tab was tapped.
 * The selected tab is held only in currentPosition. Each tap moves it and redraws every tab, so
 * exactly one tab is highlighted.
 */
package com.melsatix.alokiddymath.unitdetails.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.interfaces.ITabClickListener
import com.melsatix.alokiddymath.unitdetails.holder.UnitTabHolder
import com.melsatix.alokiddymath.unitdetails.model.Detail

class UnitTabAdapter(
    private var context: Context,
    private var details: List<Detail>?,
) : RecyclerView.Adapter<UnitTabHolder>() {

    /**
     * Starts at 0, so the first tab is highlighted before any tap.
     */
    private var currentPosition: Int = 0
    private var iTabClickListener: ITabClickListener? = null

    fun setOnTabClickListener(iTabClickListener: ITabClickListener) {
        this.iTabClickListener = iTabClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnitTabHolder {
        return UnitTabHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_tab_unit_details, parent, false)
        )
    }

    override fun onBindViewHolder(holder: UnitTabHolder, position: Int) {
        val detail: Detail = details!![position]
        // The selected state on the tab background and the white or gray icon tint both follow the
        // same comparison.
        holder.lnTab.isSelected = currentPosition == position
        holder.tvTabName.text = detail.name
        // Other cType values set no image, so the icon stays whatever the layout or an earlier
        // bind of this holder left.
        when (detail.cType) {
            0 -> holder.imgTab.setImageResource(R.mipmap.ic_exercise)
            1 -> holder.imgTab.setImageResource(R.mipmap.ic_lesson)
            4 -> holder.imgTab.setImageResource(R.mipmap.ic_game)
        }
        if (currentPosition == position) {
            ImageViewCompat.setImageTintList(holder.imgTab, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)))
        } else {
            ImageViewCompat.setImageTintList(holder.imgTab, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.gray)))
        }
        holder.itemView.setOnClickListener {
            // Reads the holder's current position at tap time, but the listener receives the
            // position captured when the row was bound.
            currentPosition = holder.adapterPosition
            notifyDataSetChanged()
            iTabClickListener?.onTabClick(position)
        }
    }

    override fun getItemCount(): Int {
        return if (details != null) details!!.size else 0
    }
}
