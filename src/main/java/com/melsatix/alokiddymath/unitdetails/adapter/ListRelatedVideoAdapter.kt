/*
 * An adapter for the related-video strip that hides the entry for the video now playing. The
 * caller fixes each item's size through widthItem and heightItem. The current entry is set to GONE
 * with zero width and height so it takes no space. setPositionVideo chooses which entry is hidden
 * and rebinds every row.
 */
package com.melsatix.alokiddymath.unitdetails.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.interfaces.IItemClickListener
import com.melsatix.alokiddymath.unitdetails.holder.ListRelatedVideoHolder
import com.melsatix.alokiddymath.unitdetails.model.SuggestVideo

class ListRelatedVideoAdapter(
    private var context: Context,
    private var relatedVideos: List<SuggestVideo>?,
    private val widthItem: Int,
    private val heightItem: Int
) :
    RecyclerView.Adapter<ListRelatedVideoHolder>() {

    private var iItemClickListener: IItemClickListener? = null
    /**
     * -1 matches no position, so nothing is hidden until setPositionVideo is called.
     */
    private var positionVideo: Int = -1

    fun setPositionVideo(positionVideo: Int) {
        this.positionVideo = positionVideo
        // A full refresh is used because the previously hidden row and the newly hidden row must
        // both rebind.
        notifyDataSetChanged()
    }

    fun setOnVideoClickListener(iItemClickListener: IItemClickListener?) {
        this.iItemClickListener = iItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListRelatedVideoHolder {
        return ListRelatedVideoHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_list_related_video,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ListRelatedVideoHolder, position: Int) {
        val param =    holder.mcvVideo.layoutParams as RecyclerView.LayoutParams
        // Size and visibility are set on every bind because a recycled holder may still be
        // collapsed from an earlier position.
        if (positionVideo != position) {
            holder.itemView.visibility = View.VISIBLE
            param.width = widthItem
            param.height = heightItem
        } else {
            holder.itemView.visibility = View.GONE
            param.width = 0
            param.height = 0
        }

        holder.mcvVideo.layoutParams = param

        relatedVideos!!.let {
            val item = it[position]
            // The thumbnail path is trimmed and added to a fixed base before Glide loads it.
            Glide.with(context).load("https://storage.example" + item.imageFile?.trim()).into(holder.imgVideo)
            holder.itemView.setOnClickListener { iItemClickListener?.onItemClick(position) }
        }
    }

    override fun getItemCount(): Int {
        return relatedVideos?.size ?: 0
    }
}
