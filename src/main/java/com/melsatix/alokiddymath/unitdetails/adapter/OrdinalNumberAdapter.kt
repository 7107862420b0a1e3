/*
 * Shows one numbered cell per question, labelled from 1 upward by position. Each cell's selected
 * state comes from isNumberClicked and its activated state from isChecked, so the layout's
 * state-based drawables can style it. A tap passes the position to the listener given to
 * setOnNumberClickListener.
 */
package com.melsatix.alokiddymath.unitdetails.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.interfaces.IItemClickListener
import com.melsatix.alokiddymath.unitdetails.holder.OrdinalNumberHolder
import com.melsatix.alokiddymath.unitdetails.model.Question

class OrdinalNumberAdapter(private val questions: List<Question>?) :
    RecyclerView.Adapter<OrdinalNumberHolder>() {

    private var iItemClickListener: IItemClickListener? = null

    fun setOnNumberClickListener(iItemClickListener: IItemClickListener?) {
        this.iItemClickListener = iItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrdinalNumberHolder =
        OrdinalNumberHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_ordinal_number, parent, false)
        )

    /**
     * A null list gives zero cells, so the !! in onBindViewHolder only runs on a non-null list.
     */
    override fun getItemCount(): Int = questions?.size ?: 0

    override fun onBindViewHolder(holder: OrdinalNumberHolder, position: Int) {
        // The label is position plus one, so position 0 shows "1".
        holder.tvNumber.text = (position + 1).toString()
        holder.tvNumber.isSelected = questions!![position].isNumberClicked
        holder.tvNumber.isActivated = questions[position].isChecked
        holder.itemView.setOnClickListener {
            iItemClickListener?.onItemClick(position)
        }
    }
}
