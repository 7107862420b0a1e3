/*
 * Caches one question item's views, all found by id once at construction: a title, a web view, a
 * nested list for answers, two buttons and an image.
 */
package com.melsatix.alokiddymath.unitdetails.holder

import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melsatix.alokiddymath.R

class Type2Holder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
    var tvTitleQuestion: TextView = itemView!!.findViewById(R.id.tvTitleQuestion)
    var wvThreads: WebView = itemView!!.findViewById(R.id.wvThreads)
    /**
     * This nested RecyclerView needs its own layout manager and adapter, set by the binding code,
     * before it shows any items.
     */
    var rcvAnswers: RecyclerView = itemView!!.findViewById(R.id.rcvAnswers)
    var btnCheck: Button = itemView!!.findViewById(R.id.btnCheck)
    var btnExplain: Button = itemView!!.findViewById(R.id.btnExplain)
    var imgSuggest: ImageView = itemView!!.findViewById(R.id.imgSuggest)
}
