/*
 * A RecyclerView adapter that lists exercise tasks under headers chosen by exerciseType. The type
 * sets each row's header text and icon. The header is shown only on the first row of a run of
 * equal types, so one header per group needs the list to arrive grouped by type. Row taps are
 * passed, with the position, to the listener set through setOnExerciseClickListener.
 */
package com.melsatix.alokiddymath.unitdetails.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.interfaces.IItemClickListener
import com.melsatix.alokiddymath.unitdetails.holder.ListExerciseHolder
import com.melsatix.alokiddymath.unitdetails.model.ListTask

class ListExerciseAdapter(
    private var context: Context,
    private var listTasks: List<ListTask>?
) :
    RecyclerView.Adapter<ListExerciseHolder>() {

    private var iItemClickListener: IItemClickListener? = null

    fun setOnExerciseClickListener(iItemClickListener: IItemClickListener?) {
        this.iItemClickListener = iItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListExerciseHolder {
        return ListExerciseHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_list_exercise,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ListExerciseHolder, position: Int) {
        // getItemCount returns 0 for a null list, so binding only runs when the list is non-null.
        listTasks!!.let {
            val item = it[position]
            // Types 0 and 1 each have their own header and icon, and every other value falls to
            // the third pair.
            when (item.exerciseType) {
                0 -> {
                    holder.tvTitleHeader.text = context.resources.getString(R.string.exercise_0)
                    holder.imgExercise.setImageResource(R.mipmap.ic_math_cc)
                }
                1 -> {
                    holder.tvTitleHeader.text = context.resources.getString(R.string.exercise_1)
                    holder.imgExercise.setImageResource(R.mipmap.ic_math_mr)
                }
                else -> {
                    holder.tvTitleHeader.text = context.resources.getString(R.string.exercise_2)
                    holder.imgExercise.setImageResource(R.mipmap.ic_math_nc)
                }
            }
            // For example, types [0,0,1] show headers on rows 0 and 2 only. Both branches set
            // visibility because a recycled holder may still have the other state.
            if (position > 0 && it[position - 1].exerciseType == item.exerciseType) {
                holder.tvTitleHeader.visibility = View.GONE
            } else holder.tvTitleHeader.visibility = View.VISIBLE


            // A null or empty summary hides the description line.
            if (item.shortSummary.isNullOrEmpty()) {
                holder.tvDescription.visibility = View.GONE
            } else holder.tvDescription.visibility = View.VISIBLE

            holder.tvTitle.text = item.name
            holder.tvDescription.text = item.shortSummary

            // The listener is read when the click happens, so one set after binding still gets
            // taps, and a null listener ignores them.
            holder.lnItem.setOnClickListener { iItemClickListener?.onItemClick(position) }
        }


    }

    override fun getItemCount(): Int {
        return listTasks?.size ?: 0
    }
}
