/*
 * Shows each ListTask as a video card with a thumbnail, a name and an optional summary card. Each
 * bind waits for the first layout pass, then sets the card's height from its measured width. Taps
 * on the card pass the item position to the listener given to setOnVideoClickListener.
 */
package com.melsatix.alokiddymath.unitdetails.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.interfaces.IItemClickListener
import com.melsatix.alokiddymath.unitdetails.holder.ListVideoHolder
import com.melsatix.alokiddymath.unitdetails.model.ListTask

class ListVideoAdapter(private val context: Context, private val listTasks: List<ListTask>?) :
    RecyclerView.Adapter<ListVideoHolder>() {

    private var iItemClickListener: IItemClickListener? = null

    fun setOnVideoClickListener(iItemClickListener: IItemClickListener?) {
        this.iItemClickListener = iItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListVideoHolder =
        ListVideoHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_list_video, parent, false)
        )

    override fun getItemCount(): Int = listTasks?.size ?: 0

    override fun onBindViewHolder(holder: ListVideoHolder, position: Int) {
        val listTask = listTasks!![position]
        // The width is not known until layout, so the height is set inside a global layout
        // callback rather than directly here.
        holder.mcvVideo.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first makes the resize run once per bind and not on every
                // later layout pass. For example, a measured width of 320 gives a height of 320 *
                // 9 / 16 = 180.
                holder.mcvVideo.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Keep the video card at a 16:9 ratio of its measured width
                val height = holder.mcvVideo.measuredWidth * 9 / 16
                // This cast needs the card's parent to be a LinearLayout, or it throws
                // ClassCastException.
                val params: LinearLayout.LayoutParams =
                    holder.mcvVideo.layoutParams as LinearLayout.LayoutParams
                params.height = height
                holder.mcvVideo.layoutParams = params
            }
        })
        // A null or empty shortSummary hides the whole teacher info card, so no blank description
        // shows.
        if (listTask.shortSummary.isNullOrEmpty()) {
            holder.mcvTeacherInfo.visibility = View.GONE
        } else {
            holder.mcvTeacherInfo.visibility = View.VISIBLE
        }
        holder.tvTeacherName.text = listTask.name
        holder.tvTeacherDescription.text = listTask.shortSummary
        Glide.with(context).load("https://kidsmath.example" + listTask.imageFile?.trim())
            .into(holder.imgVideo)
        holder.mcvVideo.setOnClickListener { this.iItemClickListener?.onItemClick(position) }
    }
}
