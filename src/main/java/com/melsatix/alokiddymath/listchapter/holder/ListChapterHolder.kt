/*
 * Caches the chapter title view and the nested unit list of one inflated chapter row, found once
 * when the holder is created.
 */
package com.melsatix.alokiddymath.listchapter.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsatix.alokiddymath.R

class ListChapterHolder : RecyclerView.ViewHolder {

    var tvChapter: TextView
    var rcvListUnit: RecyclerView

    constructor(itemView: View?) : super(itemView!!) {
        tvChapter = itemView!!.findViewById(R.id.tvChapter)
        rcvListUnit = itemView!!.findViewById(R.id.rcvListUnit)
    }
}
