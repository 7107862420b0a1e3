/*
 * An adapter that lists suggested videos as thumbnail cards. On each bind it hooks the card's next
 * layout pass and sets the card to a 16:9 frame based on its measured width. It then loads the
 * thumbnail with Glide. Taps pass the row position to the listener set through
 * setOnVideoClickListener.
 */
package com.melsatix.alokiddymath.unitdetails.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.interfaces.IItemClickListener
import com.melsatix.alokiddymath.unitdetails.holder.ListVideoSuggestHolder
import com.melsatix.alokiddymath.unitdetails.model.SuggestVideo

class ListSuggestVideoAdapter(
    private var context: Context,
    private var suggestVideos: List<SuggestVideo>?
) :
    RecyclerView.Adapter<ListVideoSuggestHolder>() {

    private var iItemClickListener: IItemClickListener? = null

    fun setOnVideoClickListener(iItemClickListener: IItemClickListener?) {
        this.iItemClickListener = iItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListVideoSuggestHolder {
        return ListVideoSuggestHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_list_video_suggest,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ListVideoSuggestHolder, position: Int) {
        suggestVideos!!.let {
            val item = it[position]
            holder.mcvVideo.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Detaching first makes the resize run once, because setting layoutParams
                    // triggers another layout that would call this again.
                    holder.mcvVideo.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // For example, a width of 320 px gives 320*9/16 = 180 px. Multiplying before
                    // dividing keeps integer precision.
                    val heightImage = holder.mcvVideo.measuredWidth * 9 / 16
                    val param = holder.mcvVideo.layoutParams as RecyclerView.LayoutParams
                    param.height = heightImage
                    holder.mcvVideo.layoutParams = param
                }
            })
            // The thumbnail path is trimmed and added to a fixed base before Glide loads it into
            // the holder's image.
            Glide.with(context).load("https://storage.example" + item.imageFile?.trim()).into(holder.imgVideo)
            holder.itemView.setOnClickListener { iItemClickListener?.onItemClick(position) }
        }
    }

    override fun getItemCount(): Int {
        return suggestVideos?.size ?: 0
    }
}
