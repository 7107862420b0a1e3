/*
 * Fills the nested unit list of one chapter, showing each unit's name and, when the course is
 * locked, either a free label or a lock icon. Tapping a row posts a UnitData with the chapter and
 * unit positions on the default EventBus, so subscribers can react without a reference to this
 * adapter.
 */
package com.melsatix.alokiddymath.listchapter.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.listchapter.holder.ListUnitHolder
import com.melsatix.alokiddymath.listchapter.model.ListUnit
import com.melsatix.alokiddymath.listchapter.model.UnitData
import org.greenrobot.eventbus.EventBus

class ListUnitAdapter : RecyclerView.Adapter<ListUnitHolder> {

    private var posChapter = 0
    private var listUnit: List<ListUnit>? = null
    private var isLock = false

    constructor(posChapter: Int, listUnit: List<ListUnit>?, isLock: Boolean) : super() {
        this.posChapter = posChapter
        this.listUnit = listUnit
        this.isLock = isLock
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListUnitHolder {
        return ListUnitHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_list_unit, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ListUnitHolder, position: Int) {
        val unitData = listUnit!![position]
        holder.tvUnit.text = unitData.name

        // Every branch sets both views explicitly because rows are recycled, and a row that showed
        // the lock icon would otherwise keep it when rebound to a free unit.
        if (isLock) {
            // locked course: free units get the "free" label, the rest a lock icon
            if (unitData.isFree != null && unitData.isFree == 1) {
                holder.tvFree.visibility = View.VISIBLE
                holder.imgLock.visibility = View.GONE
            } else {
                holder.tvFree.visibility = View.GONE
                holder.imgLock.visibility = View.VISIBLE
            }
        } else {
            holder.tvFree.visibility = View.GONE
            holder.imgLock.visibility = View.GONE
        }

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener captures the position from this bind, and each rebind replaces the
                // listener, so the posted index always matches the row's current binding.
                EventBus.getDefault().post(UnitData(posChapter, position))
            }
        })
    }

    override fun getItemCount(): Int {
        return listUnit?.size ?: 0
    }
}
