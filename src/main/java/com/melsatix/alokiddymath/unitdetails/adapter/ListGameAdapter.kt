/*
 * An adapter that shows game tasks as image cards loaded with Glide. On each bind it waits for the
 * card's layout pass and then sets the card's height to half its measured width, which gives a 2:1
 * card at any column width. Taps report the row position to the listener set through
 * setOnGameClickListener.
 */
package com.melsatix.alokiddymath.unitdetails.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.interfaces.IItemClickListener
import com.melsatix.alokiddymath.unitdetails.holder.ListGameHolder
import com.melsatix.alokiddymath.unitdetails.model.ListTask

class ListGameAdapter(
    private var context: Context,
    private var listTasks: List<ListTask>?
) :
    RecyclerView.Adapter<ListGameHolder>() {

    private var iItemClickListener: IItemClickListener? = null

    fun setOnGameClickListener(iItemClickListener: IItemClickListener?) {
        this.iItemClickListener = iItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListGameHolder {
        return ListGameHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_list_game,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ListGameHolder, position: Int) {
        listTasks!!.let {
            val item = it[position]
            holder.mcvAvatar.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener is removed at once so the resize runs one time per bind and is
                    // not called again by the layout that the new params trigger.
                    holder.mcvAvatar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // For example, a 300 px wide card becomes 150 px tall, and integer division
                    // drops the odd pixel of a 301 px width.
                    val widthImage = holder.mcvAvatar.measuredWidth / 2
                    val param =
                        holder.mcvAvatar.layoutParams as ConstraintLayout.LayoutParams
                    param.height = widthImage
                    holder.mcvAvatar.layoutParams = param
                }
            })
            // The image path is trimmed of whitespace and added to a fixed base before Glide loads
            // it into the holder's image.
            Glide.with(context).load("https://storage.example" + item.imageFile?.trim()).into(holder.imgGame)
            holder.itemView.setOnClickListener { iItemClickListener?.onItemClick(position) }
        }
    }

    override fun getItemCount(): Int {
        return listTasks?.size ?: 0
    }
}
